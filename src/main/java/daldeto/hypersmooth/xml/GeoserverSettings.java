package daldeto.hypersmooth.xml;

/**
 * This class (GeoserverSettings) is a placeholder for the computing server settings of a Hypersmooth
 * project: the server URL, whether SSL is used, and the keystore path and password.
 */
public class GeoserverSettings {
    private String server_url;
    private boolean ssl_activated;
    private String keystore_path;
    private String keystore_password;

    /**
     * GeoserverSettings constructor.
     */
    public GeoserverSettings(String server_url, boolean ssl_activated, String keystore_path, String keystore_password) {
        this.server_url = server_url;
        this.ssl_activated = ssl_activated;
        this.keystore_path = keystore_path;
        this.keystore_password = keystore_password;
    }
    /**
     * Default GeoserverSettings constructor.
     */
    public GeoserverSettings() {
    }

    /**
     * Returns server URL.
     * @return Returns server URL.
     */
    public String getServer_url() {
        return server_url;
    }
    /**
     * Sets server URL.
     * @param server_url. server URL.
     */
    public void setServer_url(String server_url) {
        this.server_url = server_url;
    }
    /**
     * Returns ssl_activated.
     * @return Returns ssl_activated.
     */
    public boolean isSsl_activated() {
        return ssl_activated;
    }
    /**
     * Sets ssl_activated.
     * @param ssl_activated. ssl_activated.
     */
    public void setSsl_activated(boolean ssl_activated) {
        this.ssl_activated = ssl_activated;
    }
    /**
     * Returns keystore path.
     * @return Returns keystore path.
     */
    public String getKeystore_path() {
        return keystore_path;
    }
    /**
     * Sets keystore path.
     * @param keystore_path. keystore path.
     */
    public void setKeystore_path(String keystore_path) {
        this.keystore_path = keystore_path;
    }
    /**
     * Returns keystore password.
     * @return Returns keystore password.
     */
    public String getKeystore_password() {
        return keystore_password;
    }
    /**
     * Sets keystore password.
     * @param keystore_password. keystore password.
     */
    public void setKeystore_password(String keystore_password) {
        this.keystore_password = keystore_password;
    }

    /**
     * Returns a String representing the server settings (the password is not shown).
     * @return a String representing the server settings.
     */
    @Override
    public String toString() {
        String result = "\n";
        result +=  "\t" + "Server URL : " + getServer_url() + "\n";
        result +=  "\t" + "SSL? : " + isSsl_activated() + "\n";
        result +=  "\t" + "Keystore : " + getKeystore_path() + "\n";
        return result;
    }
}
