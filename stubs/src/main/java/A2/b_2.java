/* Stand-in for the Ocean Engine ad SDK's conversion event (not served here): it keeps each event it is given and sends nothing. */
package A2;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public final class b_2 {
    /** Every event reported, in order. */
    public static final List<b_2> SENT = new ArrayList<>();

    public final String eventName;
    public final int id;
    public Object b;
    public JSONObject c;
    public String label;

    public b_2(String eventName, int id) {
        this.eventName = eventName;
        this.id = id;
    }

    /** Reports the event (id 10) under the label. */
    public void a(String label) {
        if (id != 10) {
            throw new IllegalStateException("Unknown id " + id);
        }
        this.label = label;
        SENT.add(this);
    }
}
