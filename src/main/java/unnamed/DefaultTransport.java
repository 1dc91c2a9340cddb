package unnamed;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class DefaultTransport {

    public HttpConnection open(String url) throws IOException
    {
        return (HttpConnection) Connector.open(url);
    }
}
