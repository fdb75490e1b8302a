package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Singleton holding the localized UI strings.
 */
public final class LocaleStrings
{
	/**
	 * Dictionary of strings for UI
	 */
	private StringTable resources;

    /** The locale name used in the resource file names */
    private String locale;

    /**
     * Created on first call to getInstance, with locale fixed to en_US by the constructor.
     */
    private static LocaleStrings instance = null;

    public LocaleStrings() {
        locale = "en_US";
    }

    /**
     * Define the singleton method for getting the instance
     */
    public static LocaleStrings getInstance() {
        if (instance == null) {
            instance = new LocaleStrings();
        }

        return instance;
    }

	/**
	 * Load up default resources only (UI resources)
	 */
	public final void loadResources() {
		// If loading fails, the error is printed, resources stays null and every later getString
		// call throws.
		try {
			resources = loadBundle("UIResources");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

    /**
	 * We load up language specific string tables. Has a prefix as the file name
	 * of the bundle (e.g, "Doober", which becomes "Doober_en_US.properties").
	 */
	private StringTable loadBundle(String prefix) {
		StringTable strTable = null;
        String filename;

		try {
			// Example: prefix "UIResources" with locale en_US gives
			// "/locale/l10n/UIResources_en_US.properties".
			filename = new StringBuffer("/locale/l10n/").append(prefix).append("_").append(locale).append(".properties").toString();

            InputStream in = getClass().getResourceAsStream(filename);
            // A missing resource file gives a null stream, so the method returns null without an
            // exception.
            if (in != null)
                strTable = StringTable.load(locale, in, prefix);

			if (strTable == null) {
                return null;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
            return null;
		}

		return strTable;
	}

    /**
     * loadResources must have succeeded before any call to this method.
     */
    public final String getString(int iResId) {
        return resources.getString(iResId);
    }
}
