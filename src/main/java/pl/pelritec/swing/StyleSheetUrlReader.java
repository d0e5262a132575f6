/*
 * Parses an XML stream into a DOM, walks its nodes and collects the href of each xml-stylesheet
 * processing instruction whose type is text/xsl, returning them as a set of URIs. Any failure,
 * checked or unchecked, leaves the method unwrapped through the rethrow helper.
 */
package pl.pelritec.swing;

import iaik.xml.crypto.utils.DOMUtils;
import iaik.xml.filter.impl.dsig.Traverser;

import java.io.InputStream;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;

public class StyleSheetUrlReader {
  /**
   * Zwraca adresy arkuszy XSL wskazanych instrukcjami xml-stylesheet dokumentu.
   * 
   * @param xmlIs strumien z dokumentem XML
   * @return zbior adresow arkuszy XSL
   */
  public static Set<URI> getXMLStyleSheetURLs(InputStream xmlIs) {
    try {
      Document doc = DOMUtils.parse(xmlIs);
      
      Traverser t = new Traverser(doc, false, false);
      
      Set<URI> urls = new HashSet<URI>();
      while (t.hasNext()) {
        Node n = (Node) t.next();
        if (n.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
          ProcessingInstruction pi = (ProcessingInstruction) n;
          if (pi.getTarget().equals("xml-stylesheet")) {
            String data = pi.getData();
            
            String url = null;
            String type = null;
            // Both patterns accept only double-quoted values, and the reluctant group stops at the
            // first closing quote. The attribute names match case-insensitively, but the type
            // value is compared exactly. For example, data type="text/xsl" href="a.xsl" adds the
            // URI a.xsl, while type="TEXT/XSL" is skipped.
            Pattern typePattern = Pattern.compile("type=\"(.*?)\"", Pattern.CASE_INSENSITIVE);
            Matcher typeMatcher = typePattern.matcher(data);
            if (typeMatcher.find()) {
              type = typeMatcher.group(1);
            }

            // obsluzy tylko text/xsl stylesheety
            if (!"text/xsl".equals(type)) {
              continue;
            }

            Pattern urlPattern = Pattern.compile("href=\"(.*?)\"", Pattern.CASE_INSENSITIVE);
            Matcher urlMatcher = urlPattern.matcher(data);             
            if (urlMatcher.find()) {
              url = urlMatcher.group(1);
            }

            // An instruction without an href adds nothing. new URI throws URISyntaxException for
            // malformed references, such as ones containing spaces; relative hrefs stay relative,
            // and duplicates collapse in the set.
            if (url != null) {
              urls.add(new URI(url));
            }
            
          }
        }
      }
      
      return urls;
    } catch (Throwable thrown) {
      // T is fixed to RuntimeException, so the compiler asks for no checked throws clause; the
      // throw keyword satisfies the return requirement, although rethrow never returns.
      throw StyleSheetUrlReader.<RuntimeException>rethrow(thrown);
    }
  }

  /**
   * Rzuca podany wyjatek dalej bez opakowywania, rowniez wyjatki sprawdzane.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original Throwable, checked or not, is thrown
    // unchanged.
    throw (T) thrown;
  }
}
