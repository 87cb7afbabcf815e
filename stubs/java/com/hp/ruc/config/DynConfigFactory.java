/*
 * Stand-in for HP's RUC library class com.hp.ruc.config.DynConfigFactory (not available):
 * loads properties files from the class path or the file system and keeps the loaded copy; a
 * watched file is read again every few seconds, and when its content changed the copy is replaced
 * and the listeners of that file get a ConfigChangeEvent with the new content.
 */
package com.hp.ruc.config;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Factory of dynamic (reloading) configurations, one shared instance.
 */
public class DynConfigFactory {

	private static final String CLASS_PATH = "classpath:";
	private static final String FILE_SYSTEM = "file:";

	private static final DynConfigFactory instance = new DynConfigFactory();

	private static final Logger log = Logger.getLogger(DynConfigFactory.class);

	/** the last loaded configurations, by kind (CLASS_PATH or FILE_SYSTEM) + name */
	private final Map<String, ReadOnlyProperties> configs = new ConcurrentHashMap<String, ReadOnlyProperties>();

	/** the listeners, by kind + name */
	private final Map<String, List<ConfigChangeListener>> listeners = new ConcurrentHashMap<String, List<ConfigChangeListener>>();

	/** kind + name of the watched configurations */
	private final Set<String> watched = ConcurrentHashMap.newKeySet();

	private final Timer watcher = new Timer("DynConfigFactory watcher", true);

	private DynConfigFactory() {
	}

	public static DynConfigFactory getDynInstance() {
		return instance;
	}

	/**
	 * Returns the configuration of that name, from the class path if it is there, else from the
	 * file system (a path, relative to the working directory or absolute).
	 * 
	 * @throws FileNotFoundException if it is in neither place
	 */
	public ReadOnlyProperties getConfig(String name) throws IOException {
		if (configs.containsKey(CLASS_PATH + name) || findOnClassPath(name) != null) {
			return getConfig(CLASS_PATH, name);
		}
		return getConfig(FILE_SYSTEM, name);
	}

	/**
	 * @throws FileNotFoundException if it is not on the class path
	 */
	public ReadOnlyProperties getConfigFromClassPath(String name) throws IOException {
		return getConfig(CLASS_PATH, name);
	}

	/**
	 * Reads the class path configuration again every given number of seconds.
	 */
	public void watchClassPathConfig(String name, int seconds) {
		watch(CLASS_PATH, name, seconds);
	}

	/**
	 * Reads the file system configuration again every given number of seconds.
	 */
	public void watchFileSystemConfig(String name, int seconds) {
		watch(FILE_SYSTEM, name, seconds);
	}

	/**
	 * The listener is told when the watched class path configuration changed.
	 */
	public void listenForClassPathConfig(String name, ConfigChangeListener listener) {
		listen(CLASS_PATH, name, listener);
	}

	/**
	 * The listener is told when the watched file system configuration changed.
	 */
	public void listenForFileSystemConfig(String name, ConfigChangeListener listener) {
		listen(FILE_SYSTEM, name, listener);
	}

	private ReadOnlyProperties getConfig(String kind, String name) throws IOException {
		ReadOnlyProperties config = configs.get(kind + name);
		if (config == null) {
			config = load(kind, name);
			configs.put(kind + name, config);
		}
		return config;
	}

	private void listen(String kind, String name, ConfigChangeListener listener) {
		listeners.computeIfAbsent(kind + name, k -> new CopyOnWriteArrayList<ConfigChangeListener>()).add(listener);
	}

	private void watch(final String kind, final String name, int seconds) {
		if (seconds > 0 && watched.add(kind + name)) {
			watcher.schedule(new TimerTask() {
				public void run() {
					reload(kind, name);
				}
			}, seconds * 1000L, seconds * 1000L);
		}
	}

	/**
	 * Loads the configuration again; if its content changed, keeps the new one and tells the listeners.
	 */
	private void reload(String kind, String name) {
		ReadOnlyProperties newConfig;
		try {
			newConfig = load(kind, name);
		} catch (IOException e) {
			log.warn("Cannot reload " + name + ": " + e);
			return;
		}
		ReadOnlyProperties oldConfig = configs.put(kind + name, newConfig);
		if (oldConfig != null && oldConfig.properties.equals(newConfig.properties)) {
			return;
		}
		log.info("Configuration changed: " + name);
		ConfigChangeEvent event = new ConfigChangeEvent(name, newConfig);
		for (ConfigChangeListener listener : listeners.getOrDefault(kind + name, List.of())) {
			try {
				listener.configChanged(event);
			} catch (RuntimeException e) {
				log.error("Listener " + listener + " failed on the change of " + name, e);
			}
		}
	}

	private ReadOnlyProperties load(String kind, String name) throws IOException {
		InputStream in;
		if (CLASS_PATH.equals(kind)) {
			URL url = findOnClassPath(name);
			if (url == null) {
				throw new FileNotFoundException(name + " is not on the class path");
			}
			URLConnection connection = url.openConnection();
			connection.setUseCaches(false);
			in = connection.getInputStream();
		} else {
			in = new FileInputStream(name);
		}
		Properties properties = new Properties();
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return new ReadOnlyProperties(properties, CLASS_PATH.equals(kind));
	}

	private URL findOnClassPath(String name) {
		return DynConfigFactory.class.getClassLoader().getResource(name);
	}
}
