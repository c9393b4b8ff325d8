/*
 * Maps one gas station record from XML, where every element is optional and unknown elements are
 * skipped because the root is not strict. Text fields default to an empty string, so a missing
 * element reads as "" rather than null. Yes/no elements stay as strings and are turned into
 * booleans by comparing them with "1". A station can also be built from a FavoriteStation, and it
 * is Serializable so it can be passed around as a whole.
 */
package app.data;

import android.location.Location;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Model class for gas station.
 */
@Root(strict=false)
public class GasStation implements Serializable {
	/**
	 * Fixed so serialized stations stay readable while the class's serializable fields keep their
	 * shape.
	 */
	private static final long serialVersionUID = 870734929729910036L;

	/**
	 * Every string field starts as "", which lets the is* methods call equals without a null check
	 * when the XML leaves an element out.
	 */
	@Element(name = "SID", required = false)
	private String gasStationId = "";
	@Element(name = "LKZ", required = false)
	private String countryId = "";
	@Element(name = "PLZ", required = false)
	private String zipCode = "";
	@Element(name = "ORT", required = false)
	private String cityName = "";
	@Element(name = "STRASSE", required = false)
	private String street = "";
	@Element(name = "HAUSNUMMER", required = false)
	private String streetNumber = "";
	@Element(name = "TELEFON", required = false)
	private String telephoneNumber = "";
	@Element(name = "WASCHHALLEN", required = false)
	private String numberOfWashhalls = "";
	@Element(name = "VIVASHOP", required = false)
	private String vivaShop = "";
	@Element(name = "OEFFNUNGSZEITEN", required = false)
	private String openingHours = "";
	@Element(name = "DURCHGEHEND", required = false)
	private String alwaysOpen = "";
	@Element(name = "OMV", required = false)
	private String omvAccepted = "";
	@Element(name = "ROUTEX", required = false)
	private String routexSAccepted = "";
	@Element(name = "AMEX", required = false)
	private String amexAccepted = "";
	@Element(name = "DINERS", required = false)
	private String dinersCard = "";
	@Element(name = "MASTER", required = false)
	private String masterAccepted = "";
	@Element(name = "MAESTRO", required = false)
	private String maestroAccepted = "";
	@Element(name = "VISA", required = false)
	private String visaAccepted = "";
	@Element(name = "OPEN_24H_TANKOMAT", required = false)
	private String alwaysOpenSelfService = "";
	@Element(name = "ERDGAS", required = false)
	private String naturalGas = "";
	@Element(name = "WIFI", required = false)
	private String wifi = "";
	@Element(name = "MOTORWAY", required = false)
	private String motorway = "";
	@Element(name = "VACUUMCLEANERS", required = false)
	private String vacuumcleaners = "";
	@Element(name = "AUTOMAT", required = false)
	private String automat = "";
	@Element(name = "JETZTOFFEN", required = false)
	private String openNow = "";
	@Element(name = "BANNER", required = false)
	private String banner = "";
	@Element(name = "LINKURL", required = false)
	private String bannerLinkUrl = "";
	@Element(name = "LINKURLOPENEXTERN", required = false)
	private String bannerLinkOpenExtern = "";
	@Element(name = "USEID", required = false)
	private String idUsedForBannerLink = "";
	@Element(name = "PACKETSERVICE_AT", required = false)
	private String postService = "";
	@Element(name = "UTA_CARD", required = false)
	private String paymentCardUta = "";
	@Element(name = "DKV_CARD", required = false)
	private String paymentCardDKV = "";
	@Element(name = "BANKOMAT_CARD", required = false)
	private String paymentCardBankomat = "";
	@Element(name = "ARBO_CARD", required = false)
	private String paymentCardArbo = "";
	@Element(name = "AP_CARD", required = false)
	private String paymentCardAp = "";
	@Element(name = "SPAR_EXPRESS", required = false)
	private String sparExpress = "";

	/**
	 * Latitude: distanceFrom passes this value to setLatitude.
	 */
	@Element(name = "Y", required = false)
	private double yCoordinate;
	/**
	 * Longitude: distanceFrom passes this value to setLongitude.
	 */
	@Element(name = "X", required = false)
	private double xCoordinate;
	/**
	 * Filled from the DISTANCE element when present and otherwise 0; setDistance can overwrite it.
	 */
	@Element(name = "DISTANCE", required = false)
	private double distance;

	public GasStation() {
	}

    /**
     * Copies only the id, address parts, country, coordinates and shop flag, so every other flag
     * keeps its "" default and reads false, except isOpenNow, which reads true. The favorite's
     * name goes into cityName and its country name into countryId.
     */
    public GasStation(FavoriteStation stationRecord){
        this.gasStationId = stationRecord.getFillingStationId();
        this.cityName = stationRecord.getName();
        this.zipCode = stationRecord.getZipCode();
        this.street = stationRecord.getStreet();
        this.countryId = stationRecord.getCountryName();
        this.yCoordinate = stationRecord.getLatitude();
        this.xCoordinate = stationRecord.getLongitude();
        // getShopFlag is turned into its string form so isVivaShop compares it against "1".
        this.vivaShop = String.valueOf(stationRecord.getShopFlag());
    }

	public String getId() {
		return gasStationId;
	}

	public double getXCoordinate() {
		return xCoordinate;
	}

	public double getYCoordinate() {
		return yCoordinate;
	}

	public String getCountryId() {
		return countryId;
	}

	public double getDistance() {
		return distance;
	}

	/**
	 * Returns the straight-line distance from the given location in meters, computed by
	 * Location.distanceTo, or 0 when from is null. The local variable shadows the distance field,
	 * so the field is not updated and storing the result needs setDistance.
	 */
	public double distanceFrom(Location from){
		Location to = null;

		double distance = 0;
		if (from != null) {
			// The provider string only labels the Location object; just its latitude and longitude
			// take part in the calculation.
			to = new Location("GasStationLocation");
			to.setLatitude(yCoordinate);
			to.setLongitude(xCoordinate);

			distance = from.distanceTo(to);
		}

		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getCityName() {
		return cityName;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getTelephoneNumber() {
		return telephoneNumber;
	}

	/**
	 * Returned as the raw string and not turned into a flag, unlike the card and service elements.
	 */
	public String getNumberOfWashhalls() {
		return numberOfWashhalls;
	}

	/**
	 * True only for the exact text "1"; values such as "true", "0" or "" all give false. The same
	 * rule holds for every is* method below except isOpenNow.
	 */
	public boolean isVivaShop() {
		return vivaShop.equals("1") ? true : false;
	}

	public String getOpeningHours() {
		return openingHours;
	}

	public boolean isOmvAccepted() {
		return omvAccepted.equals("1") ? true : false;
	}

	public boolean isRoutexSAccepted() {
		return routexSAccepted.equals("1") ? true : false;
	}

	public boolean isAmexAccepted() {
		return amexAccepted.equals("1") ? true : false;
	}

	public boolean isDinersCard() {
		return dinersCard.equals("1") ? true : false;
	}

	public boolean isMasterAccepted() {
		return masterAccepted.equals("1") ? true : false;
	}

	public boolean isMaestroAccepted() {
		return maestroAccepted.equals("1") ? true : false;
	}

	public boolean isVisaAccepted() {
		return visaAccepted.equals("1") ? true : false;
	}

	public boolean isNaturalGas() {
		return naturalGas.equals("1") ? true : false;
	}

	public boolean isAlwaysOpenSelfService() {
		return alwaysOpenSelfService.equals("1") ? true : false;
	}

	public boolean isWifi() {
		return wifi.equals("1") ? true : false;
	}

	public boolean isMotorway() {
		return motorway.equals("1") ? true : false;
	}

	/**
	 * Raw string like getNumberOfWashhalls, so callers see whatever the XML held, including "".
	 */
	public String getVacuumcleaners() {
		return vacuumcleaners;
	}

	public boolean isAutomat() {
		return automat.equals("1") ? true : false;
	}

	/**
	 * Unlike the other flags, an empty value counts as open, so a station whose XML has no
	 * JETZTOFFEN element reports true; only a non-empty value other than "1" gives false.
	 */
	public boolean isOpenNow() {
		return openNow.equals("1") || openNow.length() == 0;
	}

	public String getBanner() {
		return banner;
	}

	public String getBannerLinkUrl() {
		return bannerLinkUrl;
	}

	/**
	 * Read together with getBannerLinkUrl, this flag tells whether the link should open outside
	 * the app; it too is true only for "1".
	 */
	public boolean isBannerLinkOpenExtern() {
		return bannerLinkOpenExtern.equals("1") ? true : false;
	}

	public boolean isIdUsedForBannerLink() {
		return idUsedForBannerLink.equals("1") ? true : false;
	}

	public boolean isPostService() {
		return postService.equals("1") ? true : false;
	}

	public boolean isPaymentCardUta() {
		return paymentCardUta.equals("1") ? true : false;
	}

	public boolean isPaymentCardDKV() {
		return paymentCardDKV.equals("1") ? true : false;
	}

	public boolean isPaymentCardBankomat() {
		return paymentCardBankomat.equals("1") ? true : false;
	}

	public boolean isPaymentCardArbo() {
		return paymentCardArbo.equals("1") ? true : false;
	}

	public boolean isPaymentCardAp() {
		return paymentCardAp.equals("1") ? true : false;
	}
}
