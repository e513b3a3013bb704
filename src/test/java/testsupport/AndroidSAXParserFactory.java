package testsupport;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Stands in for the Android runtime's default SAX parser factory in the JVM tests (registered in
 * META-INF/services). Android's default parser processes namespaces, so handlers get the element
 * name in localName, as the app's SAX handlers read it; the JDK's default parser does not. This
 * one is the JDK parser with namespace processing on unless a caller turns it off.
 */
public class AndroidSAXParserFactory extends SAXParserFactory {
    /**
     * newDefaultInstance() ignores META-INF/services, so this factory never loads itself as its
     * own delegate.
     */
    private final SAXParserFactory delegate = SAXParserFactory.newDefaultInstance();

    public AndroidSAXParserFactory() {
        // Namespace processing is on from the start, so handlers find element names in localName.
        delegate.setNamespaceAware(true);
    }

    /**
     * Every setting is forwarded to the delegate, because newSAXParser() is built from the
     * delegate's settings only.
     */
    @Override
    public void setNamespaceAware(boolean awareness) {
        delegate.setNamespaceAware(awareness);
    }

    @Override
    public boolean isNamespaceAware() {
        return delegate.isNamespaceAware();
    }

    @Override
    public void setValidating(boolean validating) {
        delegate.setValidating(validating);
    }

    @Override
    public boolean isValidating() {
        return delegate.isValidating();
    }

    /**
     * The parser takes the delegate's settings at this moment, and later changes do not reach it.
     */
    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return delegate.newSAXParser();
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        delegate.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return delegate.getFeature(name);
    }
}
