package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public final class HttpResponse {

    private HttpConnection connection;

    private InputStream stream;

    public HttpResponse(HttpConnection connection)
    {
        this.connection = connection;
    }

    public int getCode() throws IOException
    {
        return connection.getResponseCode();
    }

    public String getHeader(String name) throws IOException
    {
        return connection.getHeaderField(name);
    }

    public InputStream openStream() throws IOException
    {
        if (stream == null) {
            stream = connection.openInputStream();
        }
        return stream;
    }

    public void close()
    {
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
        }
        try {
            connection.close();
        } catch (IOException e) {
        }
    }
}
