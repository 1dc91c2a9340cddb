package unnamed;

import java.util.Vector;

public final class JsonArray {

    public Vector values = new Vector();

    public Object get(int i)
    {
        return values.elementAt(i);
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer("[");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            JsonObject.writeValue(sb, values.elementAt(i));
        }
        return sb.append(']').toString();
    }
}
