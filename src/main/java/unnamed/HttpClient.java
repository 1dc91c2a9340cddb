package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.HttpConnection;

public final class HttpClient {

    private DefaultTransport transport;

    public HttpClient(DefaultTransport transport)
    {
        this.transport = transport;
    }

    public HttpResponse request(String url, String method, Hashtable headers, byte[] body, boolean flag) throws IOException
    {
        HttpConnection connection = transport.open(url);
        connection.setRequestMethod(method);
        if (headers != null) {
            Enumeration names = headers.keys();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                connection.setRequestProperty(name, (String) headers.get(name));
            }
        }
        if (body != null) {
            connection.setRequestProperty("Content-Length", String.valueOf(body.length));
            OutputStream out = connection.openOutputStream();
            out.write(body);
            out.close();
        }
        return new HttpResponse(connection);
    }
}
