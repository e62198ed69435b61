package base;

import java.util.Locale;

/**
 * The client's own settings that the connection needs: the language of the user.
 */
public class ClientContext {

    private Locale locale;

    public ClientContext() {
    }

    /** Takes the settings of this machine. */
    public void initDefaults() {
        locale = Locale.getDefault();
    }

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }
}
