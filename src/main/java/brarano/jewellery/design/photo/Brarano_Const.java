/*
 * Holds app-wide static settings that any class can change: two ad unit identifiers, the boolean
 * isActive_adMob (true by default), an HTML attribution snippet, a store link and a privacy policy
 * address.
 */
package brarano.jewellery.design.photo;

public class Brarano_Const {

    public static String BANNER_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    public static String INTERSTITIAL_AD_PUB_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    public static boolean isActive_adMob = true;
    public static String ADS_BY = "<a href='http://policy-host.example/privacypolicy.php'>Ads by Demo Studio</a>";
    public static String SHARE_APP = "https://play.google.com/store/apps/developer?id=Demo%20Studio&hl=en";
    /**
     * Privacy_Policy_activity loads this address into its WebView.
     */
    public static String PRIVACY_POLICY = "http://policy-host.example/privacypolicy.php";

}
