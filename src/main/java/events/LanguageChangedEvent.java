package events;

/**
 * Posted when the user picks another language, so that screens reload their translated texts.
 */
public class LanguageChangedEvent {
}
