/*
 * Holds the activity's loader manager and the session logger for contact import, and turns loaded
 * contact rows into per-email-domain and per-phone-prefix counts that it logs as analytics events.
 * It also maps IM protocol codes to names. Logging of the counts is gated by a LayoutPrefs check,
 * and the flag is marked once the events are sent.
 */
package com.dalnera.layout.contacts;

import android.app.LoaderManager;
import android.content.Context;
import android.util.Pair;

import com.dalnera.layout.LayoutActivity;
import com.dalnera.layout.LayoutPrefs;
import com.dalnera.layout.LayoutServices;
import com.dalnera.layout.export.NuxAnalytics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactsImportLoaders {
    /**
     * Formats to "mimetype=?"; paired with the IM or postal argument arrays it selects rows of one
     * data kind, and the projections list the columns to read.
     */
    static final String MIMETYPE_SELECTION = String.format("%s=?", new Object[]{"mimetype"});
    static final String[] IM_PROJECTION = new String[]{"display_name", "data5", "data6"};
    static final String[] IM_SELECTION_ARGS = new String[]{"vnd.android.cursor.item/im"};
    static final String[] POSTAL_PROJECTION = new String[]{"display_name"};
    static final String[] POSTAL_SELECTION_ARGS = new String[]{"vnd.android.cursor.item/postal-address_v2"};
    private static final Pattern EMAIL_DOMAIN_PATTERN = Pattern.compile("@(.*)$");
    Context context;
    LoaderManager loaderManager;
    NuxAnalytics analytics;

    /**
     * The services' context must be a LayoutActivity, since its loader manager is taken through a
     * cast.
     */
    public ContactsImportLoaders(Context context) {
        this.context = context;
        LayoutServices services = LayoutServices.getForContext(context);
        this.loaderManager = ((LayoutActivity) services.context).getLoaderManager();
        this.analytics = services.getSessionLogger();
    }

    public final void logContactPointSummary(List<ContactRow> rows) {
        if (LayoutPrefs.shouldLogEmailPhone()) {
            // Counts per email domain, and per pair of a phone prefix of up to five digits with
            // the total digit count.
            Map<String, Integer> emailDomainMap = new HashMap();
            Map<Pair<String, Integer>, Integer> phoneRegionMap = new HashMap();
            for (int i = 0; i < rows.size(); i++) {
                ContactRow row = (ContactRow) rows.get(i);
                String domain;
                Matcher m;
                // Rows that are neither email nor phone are skipped, as are emails without an '@'.
                if (row.isEmail) {
                    m = EMAIL_DOMAIN_PATTERN.matcher(row.address);
                    if (m.find()) {
                        domain = (String) m.group(1);
                        if (emailDomainMap.containsKey(domain)) {
                            emailDomainMap.put(domain, Integer.valueOf(((Integer) emailDomainMap.get(domain)).intValue() + 1));
                        } else {
                            emailDomainMap.put(domain, Integer.valueOf(1));
                        }
                    }
                } else if (row.isPhone) {
                    // Only digits are kept: "+44 20 7946 0000" becomes "442079460000" and is keyed
                    // as ("44207", 12); a number under five digits such as "911" is keyed as
                    // ("911", 3).
                    String cleanAddress = row.address.replaceAll("[^\\d]", "");
                    Pair pair = new Pair(cleanAddress.length() < 5 ? cleanAddress : cleanAddress.substring(0, 5), Integer.valueOf(cleanAddress.length()));
                    if (phoneRegionMap.containsKey(pair)) {
                        phoneRegionMap.put(pair, Integer.valueOf(((Integer) phoneRegionMap.get(pair)).intValue() + 1));
                    } else {
                        phoneRegionMap.put(pair, Integer.valueOf(1));
                    }
                }
            }
            // One event is sent per distinct domain and one per distinct prefix and length pair,
            // each carrying its count.
            for (Map.Entry<String, Integer> entry : emailDomainMap.entrySet()) {
                Map<String, Object> params = new HashMap();
                params.put("type", "email");
                params.put("domain", entry.getKey());
                params.put("count", entry.getValue());
                this.analytics.logEvent("layout_ci_contactpoint_summary", params);
            }
            for (Map.Entry<Pair<String, Integer>, Integer> entry : phoneRegionMap.entrySet()) {
                Map<String, Object> params = new HashMap();
                params.put("type", "phone");
                params.put("prefix", entry.getKey().first);
                params.put("length", entry.getKey().second);
                params.put("count", entry.getValue());
                this.analytics.logEvent("layout_ci_contactpoint_summary", params);
            }
            // Marked only after all events are sent, and only when the gate was open.
            LayoutPrefs.markEmailPhoneLogged();
        }
    }

    // Maps an IM protocol code to a name; -1 (custom) keeps the contact's own label.
    static String imProtocolName(int protocol, String customProtocol) {
        // Codes 0 to 8 map to fixed names and any other code except -1 becomes "unknown"; for -1
        // the given label is returned unchanged, null included.
        switch (protocol) {
            case -1:
                break;
            case 0:
                customProtocol = "aim";
                break;
            case 1:
                customProtocol = "msn";
                break;
            case 2:
                customProtocol = "yahoo";
                break;
            case 3:
                customProtocol = "skype";
                break;
            case 4:
                customProtocol = "qq";
                break;
            case 5:
                customProtocol = "google_talk";
                break;
            case 6:
                customProtocol = "icq";
                break;
            case 7:
                customProtocol = "jabber";
                break;
            case 8:
                customProtocol = "netmeeting";
                break;
            default:
                customProtocol = "unknown";
                break;
        }
        return customProtocol;
    }
}
