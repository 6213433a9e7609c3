/*
 * Drives the deployed application over HTTP. get fetches a page, search posts the page's search
 * form back with its JSF view state, and link and titles pull hrefs and story titles out of the
 * returned HTML. Every request goes through send, which fails the test on any status other than
 * 200. The current search is kept on the server between requests, so each test chains its calls on
 * the page returned by the one before.
 */
package es.uvigo.esei.dgss.teama.microstories;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse.BodyHandlers;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Pruebas de la aplicación desplegada en WildFly, como las haría un navegador:
 * cada prueba es un lector nuevo, con su propia cookie de sesión.
 */
public class MicrostoriesIT {
    private static final String SERVER = "http://localhost:8080";
    /**
     * These are the titles expected on the first page of the recent list, in page order. The
     * search for "THE" also shows these nine first, and two more on page two make its 11 results.
     */
    private static final List<String> RECENTS = List.of("Whispers", "Royal Cook", "Pirate Letters",
            "Time Loop", "Dragon Homework", "The Witness", "Mars Garden", "Footsteps", "The Siege");

    /**
     * The cookie manager keeps the session cookie across the requests of one test. Redirects are
     * followed, so send sees the final page. JUnit builds a new instance for each test, so each
     * test starts a fresh session.
     */
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NORMAL).build();

    @Test
    public void listsTheNineRecentStories() throws Exception {
        String page = get("/microstories/");
        assertEquals(RECENTS, titles(page));
        assertTrue(page.contains("Iria Vidal - 08/03/2026"));
        assertTrue(page.contains("- Adventures and Romance</p>"));
        assertTrue(page.contains("- History</p>"));
        assertTrue(page.contains("every week she answered: come home, the soup is gettin...</p>"));
        assertTrue(page.contains("I still answer.</p>"));
        assertFalse(page.contains("results") || page.contains("selectedPage"));
        // The captured src is appended to SERVER, so it must be a path from the server root.
        // Fetching it checks that the genre image is actually served.
        Matcher image = Pattern.compile("<img src=\"([^\"]*genre_horror.jpg)").matcher(page);
        assertTrue(image.find());
        get(image.group(1));
    }

    @Test
    public void searchesAndPagesTheResults() throws Exception {
        String page = search(get("/microstories/"), "go", "THE");
        assertTrue(page.contains("11 results for \"THE\""));
        assertEquals(RECENTS, titles(page));
        String second = get(link(page, "2"));
        assertEquals(List.of("Last Train", "The Old Map"), titles(second));
        assertTrue(second.contains("class=\"actual\">2</a>"));

        // La búsqueda vacía muestra el listado, sin número de resultados ni páginas
        page = search(second, "go", "");
        assertEquals(RECENTS, titles(page));
        assertFalse(page.contains("results") || page.contains("selectedPage"));
    }

    @Test
    public void resetShowsTheRecentStoriesAgain() throws Exception {
        String page = search(get("/microstories/"), "go", "snow");
        assertEquals(List.of("Snow"), titles(page));
        page = search(page, "reset", "snow");
        assertEquals(RECENTS, titles(page));
        assertFalse(page.contains("results"));
    }

    @Test
    public void readsAStory() throws Exception {
        String page = get(link(get("/microstories/"), "Pirate Letters"));
        assertTrue(page.contains("<h1>Pirate Letters</h1>"));
        assertTrue(page.contains("Iria Vidal - 08/03/2026"));
        assertTrue(page.contains("Poetry - Romance Adventures"));
        assertTrue(page.contains("the soup is getting cold, and so am I.</p>"));
    }

    @Test
    public void goesBackToTheListTheStoryWasOpenedFrom() throws Exception {
        String story = get(link(get("/microstories/"), "Whispers"));
        assertEquals(RECENTS, titles(get(link(story, "Back"))));

        // Going back from a story opened in the search results returns to those results, so the
        // search is remembered between requests.
        story = get(link(search(get("/microstories/"), "go", "snow"), "Snow"));
        String back = get(link(story, "Back"));
        assertTrue(back.contains("1 results for \"snow\""));
        assertEquals(List.of("Snow"), titles(back));
    }

    private String get(String path) throws Exception {
        return send(HttpRequest.newBuilder(URI.create(SERVER + path)));
    }

    private String search(String page, String button, String text) throws Exception {
        // Envía el formulario de búsqueda de la página con su estado de vista
        Matcher state = Pattern.compile("ViewState:0\" value=\"([^\"]+)").matcher(page);
        assertTrue(state.find());
        // The "search" parameter marks which form was sent. The field named after the pressed
        // button, search:go or search:reset, tells JSF which action to run. The page's view state
        // must be sent back for the postback to be accepted.
        String form = "search=search&search%3Atext=" + URLEncoder.encode(text, UTF_8) + "&search%3A"
                + button + "=x&javax.faces.ViewState=" + URLEncoder.encode(state.group(1), UTF_8);
        return send(HttpRequest.newBuilder(URI.create(SERVER + "/microstories/index.xhtml"))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(BodyPublishers.ofString(form)));
    }

    private String send(HttpRequest.Builder request) throws Exception {
        var response = client.send(request.build(), BodyHandlers.ofString());
        // The body is the failure message, so an error page is shown when the status is not 200.
        assertEquals(200, response.statusCode(), response.body());
        return response.body();
    }

    private static String link(String page, String text) {
        Matcher link = Pattern.compile("<a [^>]*href=\"([^\"]*)\"[^>]*>" + Pattern.quote(text) + "</a>")
                .matcher(page);
        assertTrue(link.find(), text);
        // Only the first matching anchor is used. The href is HTML-escaped, so &amp; is turned
        // back into & before it is requested.
        return link.group(1).replace("&amp;", "&");
    }

    private static List<String> titles(String page) {
        List<String> titles = new ArrayList<>();
        // Only anchors directly inside h2 count as story titles, collected in page order, so
        // comparisons check order as well as content.
        Matcher title = Pattern.compile("<h2><a href=\"[^\"]*\">([^<]*)</a>").matcher(page);
        while (title.find()) {
            titles.add(title.group(1));
        }
        return titles;
    }
}
