package config;

/** Settings of the billing client's payment screens. */
public class AppConfig {
    /** The payment web page; placeholder host, the page is served by the store's payment side. */
    public static String paymentUrl = "https://payment.example/iap/pay";
    /** BillingClient.OrientationType: 0 landscape, 1 portrait. */
    public static int screenOrientation = 1;
    public static boolean debug = false;
}
