/*
 * Holds one friend's name and URL, as parsed from the server's friend lists, with a one-line text
 * form.
 */
package unnamed;

public final class FriendEntry {

    public String name;

    public String url;

    public final String toString()
    {
        return (new StringBuffer().append("").append(name).append(" ").append(" ").append((String) null).append(" ").append(url)).toString();
    }
}
