package bravador.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;

/**
 * A small HTTP server for tests on 127.0.0.1 at a free port. HTMLPageLoader ends its lines with
 * a bare "\n", so lines are read with a BufferedReader. Each path answers with the raw response
 * put for it, "/echo" answers with the request body, and any other path with a 404; then the
 * connection is closed.
 */
public class TestServer implements Runnable {
	private ServerSocket server;
	private Hashtable responses = new Hashtable();

	public TestServer() throws IOException {
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.start();
	}

	public String url(String a_Path) {return "http://127.0.0.1:" + server.getLocalPort() + a_Path;}

	public void put(String a_Path, String a_Response) {responses.put(a_Path, a_Response);}

	public static String ok(String a_Body) {return "HTTP/1.0 200 OK\r\nContent-Type: text/html\r\n\r\n" + a_Body;}

	public void close() throws IOException {server.close();}

	public void run() {
		while (!server.isClosed()) {
			try (Socket s = server.accept()) {
				s.setSoTimeout(5000);
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
				String path = in.readLine().split(" ")[1];
				int length = 0;
				for (String line = in.readLine(); line != null && line.length() > 0; line = in.readLine())
					if (line.toLowerCase().startsWith("content-length:")) length = Integer.parseInt(line.substring(15).trim());
				char[] body = new char[length];
				for (int n = 0; n < length;) n += in.read(body, n, length - n);
				String response = path.equals("/echo") ? ok(new String(body)) : (String) responses.get(path);
				if (response == null) response = "HTTP/1.0 404 Not Found\r\n\r\nnot here";
				OutputStream out = s.getOutputStream();
				out.write(response.getBytes("ISO-8859-1"));
				out.flush();
				// read what the client still sends (the newline after a POST body), so that
				// closing with unread data does not reset the connection
				s.shutdownOutput();
				while (in.read() != -1);
			} catch (Exception e) {
				// the next connection is served all the same; a closed server ends the loop
			}
		}
	}
}
