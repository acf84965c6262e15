package billing;

/** What the billing client knows about the host app and the store app it bound. */
public class AppInfo {
    private static final AppInfo INSTANCE = new AppInfo();
    private String packageName;
    private String bindType;
    private String jsInfo;

    public static AppInfo getInstance() {
        return INSTANCE;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** Package of the store app whose billing service is bound, or null before binding. */
    public String getBindType() {
        return bindType;
    }

    public void setBindType(String bindType) {
        this.bindType = bindType;
    }

    public String getJsInfo() {
        return jsInfo;
    }

    public void setJsInfo(String jsInfo) {
        this.jsInfo = jsInfo;
    }
}
