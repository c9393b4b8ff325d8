/*
 * Displays the imprint text, followed by the app version, the stored configuration timestamp and
 * an environment suffix, and lets a long press switch environments. When the user confirms, the
 * switch inverts a stored staging flag and records that a switch happened. Views are bound in
 * onCreateView, the text is filled in onActivityCreated once the context is known, and the
 * bindings are released in onDestroyView.
 */
package fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.DialogUtils;
import app.core.ServerConfig;
import app.storage.ConfigurationStore;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnLongClick;
import butterknife.Unbinder;

import com.nordalix.avanti.stationfinder.R;

import app.log.Logger;

import utils.LocalizationManager;

public class ImprintFragment extends Fragment {
  private Context context;
  private Unbinder unbinder;

  @BindView(R.id.textView_imprint_content) protected TextView mImprintText;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // Not attached here: the fragment manager adds the returned view to the container.
    View view = inflater.inflate(R.layout.fragment_imprint, container, false);
    unbinder = ButterKnife.bind(this, view);

    return view;
  }

  @Override public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    context = getActivity();

    showAppInfo();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Returning true consumes the long press, so no further long-click handling follows.
   */
  @OnLongClick public boolean onLongClick() {
    confirmSwitchEnvironment();
    return true;
  }

  private void toggleEnvironment() {
    // Two separate edits are applied. The first inverts the stored staging flag, which counts as
    // false when unset, and the second records that a switch took place.
    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("OMV_SHARED_PREFERENCES", Context.MODE_PRIVATE);
    boolean isStaging = sharedPreferences.getBoolean("isStagingEnvironment", false);
    sharedPreferences.edit().putBoolean("isStagingEnvironment", !isStaging).apply();
    sharedPreferences.edit().putBoolean("environmentDidSwitch", true).apply();
  }

  private void confirmSwitchEnvironment() {
    String message = "Switch Environment?";
    String yesOption = LocalizationManager.getInstance().translate("pop_up_reset_search_criteria_button_yes");
    String noOption =LocalizationManager.getInstance().translate("pop_up_reset_search_criteria_button_no");
    DialogInterface.OnClickListener action = new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        toggleEnvironment();
        Logger.debug("Switch environment");
      }
    };
    // toggleEnvironment runs only when the dialog invokes this listener.
    DialogUtils.showConfirmDialog(getActivity(), message, yesOption, noOption, action);
  }

  private void showAppInfo() {
    ConfigurationStore store = new ConfigurationStore(context);
    long configTimestamp = store.getTimestamp();
    String appVersion = "3.1.5";
    appVersion = appVersion.substring(0, appVersion.length());
    mImprintText.setText(LocalizationManager.getInstance().translate("info_imprint_text"));
    // The appended line reads, for example, Version: 3.1.5, CONFIG, then the timestamp, a dot and
    // the suffix returned by ServerConfig.
    mImprintText.append("\n" + "Version: " + appVersion + ", CONFIG " + configTimestamp + "." + new ServerConfig(context).getEnvironmentSuffix());
  }
}
