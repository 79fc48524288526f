/*
 * serve writes the site into a temporary directory once per JVM and starts SiteServer on a free
 * port. It then sets http.proxyHost and http.proxyPort, so every plain URL fetch, such as the
 * app's relative hrefs like /p/a, is sent to that server. Only /p/a gets a detail page.
 */
package io.telvovo.utrudenieniapkp2;

import io.telvovo.utrudenieniapkp2.util.DateUtils;

import java.nio.file.Files;
import java.nio.file.Path;

import site.SiteServer;

/**
 * The disruptions site for the tests: pages made here (today's rows need today's date), served by the
 * site stand-in and reached through the JVM's proxy settings, as the app reaches it.
 */
class TestSite {

    /**
     * Today at 06:00, in the same "yyyy-MM-dd HH:mm" form as the other rows, so two rows land
     * under today's header.
     */
    static final String TODAY = DateUtils.formatMillis(System.currentTimeMillis(), "yyyy-MM-dd") + " 06:00";
    static Path root;

    static synchronized void serve() throws Exception {
        // Later calls return at once, keeping one server and one set of proxy properties.
        if (root != null) {
            return;
        }
        root = Files.createTempDirectory("site");
        page("index.html", tab(1, row(TODAY, "A", "/p/a") + row(TODAY, "A2", "/p/a2")
                + row("2020-01-02 10:00", "B", "/p/b") + row("2020-01-01 10:00", "B2", "/p/b2"))
                + tab(2, row("2020-01-03 11:00", "C", "/p/c")));
        // Two field-item divs; the app's description comes from the first only.
        page("p/a/index.html", "<section id=\"main-content\"><div class=\"field-items\">"
                + "<div class=\"field-item even\"><p>one</p><p>two</p></div>"
                + "<div class=\"field-item even\"><p>other</p></div></div></section>");
        System.setProperty("http.proxyHost", "127.0.0.1");
        // Port 0 lets the server pick a free port, which then becomes the proxy port.
        System.setProperty("http.proxyPort", "" + SiteServer.start(root, 0).getAddress().getPort());
    }

    static void page(String path, String body) throws Exception {
        Files.createDirectories(root.resolve(path).getParent());
        Files.writeString(root.resolve(path), "<html><body>" + body + "</body></html>");
    }

    private static String tab(int status, String rows) {
        // The tab's id ends in its status number; the app stores that number as each row's
        // pro_status.
        return "<div id=\"qt-utrudnienia_quicktabs-ui-tabs" + status + "\">" + rows + "</div>";
    }

    private static String row(String time, String title, String href) {
        return "<div class=\"views-row views-row-1\"><div class=\"views-field views-field-changed\">" + time
                + "</div><div class=\"views-field views-field-title\"><a href=\"" + href + "\">" + title + "</a></div></div>";
    }
}
