/*
 * Stand-in for the yellow-pages results server that ellero.lookup asks (yp.yahoo.com), which
 * can't be had here. Run from source: java stubs/YellowPages.java [listings file]
 * It listens on 127.0.0.1:80 and answers GET /py/ypResults.py?...&stx=NAME&... with an HTML page
 * holding one table row, in the shape that lookup reads, for each listing in stubs/listings.txt
 * whose name holds every word of stx, case ignored. The client ends its lines with a bare "\n",
 * so the request is read line by line with a BufferedReader.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

public class YellowPages {
    public static void main(String[] args) throws Exception {
        List<String> listings = Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/listings.txt"));
        ServerSocket server = new ServerSocket(80, 50, InetAddress.getByName("127.0.0.1"));
        System.out.println("yellow-pages stand-in listening on 127.0.0.1:80");
        while (true) {
            try (Socket s = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                String request = in.readLine();
                if (request == null) continue;
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine());
                String target = request.split(" ")[1];
                String response;
                if (target.startsWith("/py/ypResults.py")) {
                    response = "HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n" + page(listings, stx(target));
                } else {
                    response = "HTTP/1.0 404 Not Found\r\nContent-Type: text/html\r\n\r\n<HTML><BODY>Not found</BODY></HTML>\n";
                }
                OutputStream out = s.getOutputStream();
                out.write(response.getBytes("UTF-8"));
                out.flush();
            } catch (Exception e) {
                System.err.println("request failed: " + e);
            }
        }
    }

    /** The decoded stx parameter of the query: '+' is a space, %XX a character. */
    static String stx(String target) throws Exception {
        int q = target.indexOf('?');
        for (String param : target.substring(q + 1).split("&")) {
            if (param.startsWith("stx=")) return URLDecoder.decode(param.substring(4), "ISO-8859-1");
        }
        return "";
    }

    /** A results page with a row for each listing "name|address|phone|phone..." that matches. */
    static String page(List<String> listings, String stx) {
        String[] words = stx.trim().toLowerCase().split("\\s+");
        StringBuilder rows = new StringBuilder();
        int id = 0;
        for (String listing : listings) {
            if (listing.isBlank() || listing.startsWith("#")) continue;
            String[] fields = listing.split("\\|");
            id++;
            boolean match = true;
            for (String word : words) match &= fields[0].toLowerCase().contains(word);
            if (!match) continue;
            rows.append("<TR VALIGN=TOP><TD><FONT SIZE=2><FONT FACE=arial><A HREF=\"/py/ypMap.py?id=").append(id).append("\">")
                .append(escape(fields[0])).append("</A> ").append(escape(fields[1])).append("</FONT></FONT></TD>");
            for (int i = 2; i < fields.length; i++)
                rows.append("<TD><FONT SIZE=2>").append(escape(fields[i])).append("</FONT></TD>");
            rows.append("</TR>\n");
        }
        return "<HTML><HEAD><TITLE>Yellow Pages: " + escape(stx) + "</TITLE></HEAD><BODY>\n"
            + "<TABLE>\n" + rows + "</TABLE>\n</BODY></HTML>\n";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
