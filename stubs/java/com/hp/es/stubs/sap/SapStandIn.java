/*
 * Stand-in for the SAP systems ES calls over SOAP (the SWOP/CQS/ASTRO2 function modules of the regions
 * AM, AP, EMEA and their failover hosts), which cannot be reached here.
 */
package com.hp.es.stubs.sap;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceProvider;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * A SOAP server answering the SAP functions from data files, one JAX-WS Provider per function and host:
 * <code>/sap/&lt;REGION&gt;/&lt;FUNCTION&gt;</code> (main host) and <code>/sap/&lt;REGION&gt;/failover/&lt;FUNCTION&gt;</code>
 * (failover host).
 * <p>
 * Data: every folder <code>&lt;data&gt;/&lt;FUNCTION&gt;</code> holding a <code>function.properties</code> is served.
 * Its key <code>key</code> lists the request fields that identify the answer (the first one filled is used;
 * a field is an element name, or a path such as <code>ES_REQUEST/SERIAL_NUMBER</code>, found at any depth).
 * The answer (the SOAP body, the function's response element) is read from
 * <code>&lt;FUNCTION&gt;/&lt;REGION&gt;/&lt;value&gt;.xml</code> (one region only), else <code>&lt;FUNCTION&gt;/&lt;value&gt;.xml</code>
 * (every region), else the "not found" answer <code>&lt;FUNCTION&gt;/notfound.&lt;field&gt;.xml</code> or
 * <code>notfound.xml</code>, with <code>${key}</code> replaced by the value. Keys
 * <code>include.&lt;element&gt;[.&lt;child&gt;.&lt;value&gt;]=&lt;request field&gt;</code> name the answer elements (any depth;
 * only those whose child has that value) sent only when the request field is <code>X</code>, as SAP's INCLUDE flags do.
 * <p>
 * A function whose <code>function.properties</code> names <code>rows</code> (an element name) answers from
 * <code>&lt;FUNCTION&gt;/rows.xml</code> instead, keeping of that element's children the rows whose key fields match
 * every key field filled in the request (<code>*</code> in the request value matches any characters), at most
 * as many as the request field named by <code>limit</code>; no row left gives the "not found" answer.
 * <p>
 * A host can be switched off (HTTP 503, as a host that is down) with
 * <code>GET /admin?host=&lt;REGION&gt;[/failover]&amp;down=true|false</code>, or {@link #setDown(String, boolean)}.
 * <p>
 * Start: <code>java com.hp.es.stubs.sap.SapStandIn [port [data folder [regions]]]</code>
 * (defaults 18090, stubs/sap/data, AM,AP,EMEA,ASTRO2,SNR).
 */
public class SapStandIn {

	public static final int DEFAULT_PORT = 18090;

	/** the SAP regions, the ASTRO2 host and the SNR host */
	public static final String DEFAULT_REGIONS = "AM,AP,EMEA,ASTRO2,SNR";

	private static final String FAILOVER = "failover";

	/** the hosts switched off, as REGION or REGION/failover */
	private static final Set<String> down = ConcurrentHashMap.newKeySet();

	private static HttpServer server = null;

	private static final List<Endpoint> endpoints = new ArrayList<Endpoint>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		File data = new File(args.length > 1 ? args[1] : "stubs/sap/data");
		String regions = args.length > 2 ? args[2] : DEFAULT_REGIONS;
		start(port, data, regions.split(","));
		System.out.println("SAP stand-in listening on http://localhost:" + port + "/sap/ (data " + data + ")");
	}

	/**
	 * Starts the server in this JVM.
	 * 
	 * @param port the port
	 * @param data the data folder
	 * @param regions the region names
	 */
	public static synchronized void start(int port, File data, String[] regions) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/admin", SapStandIn::admin);
		File[] functions = data.listFiles(f -> new File(f, "function.properties").isFile());
		for (String region : regions) {
			for (String host : new String[] { region, region + "/" + FAILOVER }) {
				for (File function : functions) {
					// the function's path on the host, and the key path.<host> of its function.properties (the real service's path)
					String alias = new FunctionProvider(function, region).properties.getProperty("path." + host);
					for (String path : new String[] { "/sap/" + host + "/" + function.getName(), alias }) {
						if (path == null) continue;
						HttpContext context = server.createContext(path);
						context.getFilters().add(new DownFilter(host));
						Endpoint endpoint = Endpoint.create(new FunctionProvider(function, region));
						endpoint.publish(context);
						endpoints.add(endpoint);
					}
				}
			}
		}
		server.start();
	}

	/**
	 * Starts the server in this JVM unless one already answers on the port (started by stubs/sap/start.sh).
	 */
	public static synchronized void startIfNotRunning() throws IOException {
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), DEFAULT_PORT)) {
			return;
		} catch (IOException e) {
			start(DEFAULT_PORT, new File(System.getProperty("es.sap.standin.data", "stubs/sap/data")), DEFAULT_REGIONS.split(","));
		}
	}

	/**
	 * Stops the server started in this JVM.
	 */
	public static synchronized void stop() {
		for (Endpoint endpoint : endpoints) {
			endpoint.stop();
		}
		endpoints.clear();
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/**
	 * Switches a host of the server on port 18090 off or on again, through its admin path.
	 * 
	 * @param host REGION for the main host, REGION/failover for the failover host
	 * @param isDown true to switch it off
	 */
	public static void setDown(String host, boolean isDown) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + DEFAULT_PORT + "/admin?host=" + host + "&down=" + isDown).openConnection();
		if (connection.getResponseCode() != 200) {
			throw new IOException("The SAP stand-in refused " + connection.getURL());
		}
		connection.disconnect();
	}

	private static void admin(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getQuery();
		String host = null;
		boolean isDown = false;
		for (String parameter : (query == null ? "" : query).split("&")) {
			if (parameter.startsWith("host=")) host = parameter.substring(5);
			if (parameter.startsWith("down=")) isDown = Boolean.parseBoolean(parameter.substring(5));
		}
		if (host != null) {
			if (isDown) down.add(host); else down.remove(host);
		}
		byte[] answer = ("down: " + down + "\n").getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(host == null ? 400 : 200, answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(answer);
		}
	}

	/**
	 * Answers 503 for a host that is switched off.
	 */
	private static class DownFilter extends Filter {
		private final String host;

		DownFilter(String host) {
			this.host = host;
		}

		public void doFilter(HttpExchange exchange, Chain chain) throws IOException {
			if (down.contains(host)) {
				try (InputStream in = exchange.getRequestBody()) {
					in.readAllBytes();
				}
				exchange.sendResponseHeaders(503, -1);
				exchange.close();
			} else {
				chain.doFilter(exchange);
			}
		}

		public String description() {
			return "503 while " + host + " is down";
		}
	}

	/**
	 * One SAP function of one region: answers the request's key from the data files.
	 */
	@WebServiceProvider
	@ServiceMode(Service.Mode.PAYLOAD)
	public static class FunctionProvider implements Provider<Source> {
		private final File folder;
		private final String region;
		private final String[] keys;
		private final String rows;
		private final String limit;
		private final Properties properties = new Properties();

		FunctionProvider(File folder, String region) throws IOException {
			this.folder = folder;
			this.region = region;
			try (InputStream in = Files.newInputStream(new File(folder, "function.properties").toPath())) {
				properties.load(in);
			}
			this.keys = properties.getProperty("key", "").split(",");
			this.rows = properties.getProperty("rows");
			this.limit = properties.getProperty("limit");
		}

		public Source invoke(Source request) {
			try {
				DOMResult dom = new DOMResult();
				TransformerFactory.newInstance().newTransformer().transform(request, dom);
				Element root = ((Document) dom.getNode()).getDocumentElement();
				String field = keys[0].trim();
				String value = "";
				for (String key : keys) {
					value = fieldValue(root, key.trim());
					if (value.length() > 0) {
						field = key.trim();
						break;
					}
				}
				if (rows != null) {
					Source found = findRows(root);
					if (found != null) return found;
				}
				File answer = null;
				if (rows == null && value.matches("[A-Z0-9_.-]+")) {
					answer = new File(new File(folder, region), value + ".xml");
					if (!answer.isFile()) answer = new File(folder, value + ".xml");
				}
				if (answer == null || !answer.isFile()) answer = new File(folder, "notfound." + field + ".xml");
				if (!answer.isFile()) answer = new File(folder, "notfound.xml");
				String text = new String(Files.readAllBytes(answer.toPath()), StandardCharsets.UTF_8).replace("${key}", value);
				return new DOMSource(dropNotAsked(root, text).getDocumentElement());
			} catch (Exception e) {
				throw new RuntimeException("The SAP stand-in cannot answer " + folder.getName() + ": " + e, e);
			}
		}

		/**
		 * @return the rows of rows.xml that match the request (see the class comment), null if none does
		 */
		private Source findRows(Element request) throws Exception {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document answer = factory.newDocumentBuilder().parse(new File(folder, "rows.xml"));
			String max = limit == null ? "" : fieldValue(request, limit);
			int left = max.matches("[0-9]+") ? Integer.parseInt(max) : Integer.MAX_VALUE;
			int kept = 0;
			Node row = answer.getElementsByTagNameNS("*", rows).item(0).getFirstChild();
			while (row != null) {
				Node next = row.getNextSibling();
				if (row instanceof Element) {
					boolean matches = kept < left;
					for (String key : keys) {
						String value = fieldValue(request, key.trim());
						String pattern = Pattern.quote(value).replace("*", "\\E.*\\Q");
						matches = matches && (value.length() == 0 || fieldValue((Element) row, key.trim()).matches(pattern));
					}
					if (matches) kept++; else row.getParentNode().removeChild(row);
				}
				row = next;
			}
			return kept == 0 ? null : new DOMSource(answer.getDocumentElement());
		}

		/**
		 * @return the answer without the elements of the include.* keys whose request field is not X
		 */
		private Document dropNotAsked(Element request, String text) throws Exception {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document answer = factory.newDocumentBuilder().parse(new InputSource(new StringReader(text)));
			for (String name : properties.stringPropertyNames()) {
				String[] part = name.split("\\.");
				if (!part[0].equals("include") || "X".equals(fieldValue(request, properties.getProperty(name).trim()))) continue;
				NodeList found = answer.getElementsByTagNameNS("*", part[1]);
				for (int i = found.getLength() - 1; i >= 0; i--) {
					Element element = (Element) found.item(i);
					if (part.length < 4 || part[3].equals(fieldValue(element, part[2]))) element.getParentNode().removeChild(element);
				}
			}
			return answer;
		}

		/**
		 * @return the text of the request field (a path of element names separated by "/", each found at any depth), upper case
		 */
		private static String fieldValue(Element root, String path) {
			Element node = root;
			for (String name : path.split("/")) {
				NodeList found = node.getElementsByTagNameNS("*", name);
				if (found.getLength() == 0) {
					return "";
				}
				node = (Element) found.item(0);
			}
			return node.getTextContent().trim().toUpperCase();
		}
	}
}
