/*
 * Implements IResourceContext by delegating to Resources and ClientMain. Cached objects go into a
 * single static MemoryCache that every instance shares. Each instance loads images on its own
 * single background thread.
 */
package lanrivik;

import base.ui.IResourceContext;
import base.ui.IResourceContext;

import com.nkdata.util.MemoryCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceContext implements IResourceContext {
	
	private static MemoryCache memoryCache = new MemoryCache();
	/**
	 * One thread per instance, so the images queued through one instance load one at a time, in
	 * the order they were queued.
	 */
	private ExecutorService imageExecutor = Executors.newSingleThreadExecutor();
	
	public Object cache(String key) {
		return memoryCache.get(key);
	}
	
	public void cache(String key, Object value) {
		memoryCache.put(key, value);
	}
	
	public String country(String country) {
		String result;
		// Falls back to the unknown-country text when the fallback strings have no entry for the
		// code.
		if ((result = Resources.getFallbackString(country)) == null) {
			result = Strings.unknownCountry;
		}
		return result;
	}
	
	public String msg(String key, Object... args) {
		// Without arguments, the text is looked up as is rather than passed through MessageFormat,
		// so quotes and braces in it stay literal.
		if (args == null || args.length == 0) {
			return Resources.getString(key);
		}
		return Resources.format(key, args);
	}
	
	public void openCitySearch(int city) {
		ClientMain.showStatus(Resources.getString(Strings.citySearchUrlPart) + city);
	}
	
	public void openCountrySearch(String country) {
		ClientMain.showStatus(Resources.getString(Strings.countrySearchUrlPart) + country);
	}
	
	public void openNicknameSearch(String name) {
		ClientMain.showStatus(ClientMain.baseUrl + Resources.getString(Strings.nicknameSearchUrlPart) + name);
	}
	
	public void openRegionSearch(int region) {
		ClientMain.showStatus(Resources.getString(Strings.regionSearchUrlPart) + region);
	}
	
	public String photoUrl() {
		return ClientMain.baseUrl + Resources.getString(Strings.photoUrlPart) + Strings.fileSuffix;
	}
	
	/**
	 * Any exception is swallowed, including a missing entry or a cached object that is not
	 * Playable, so a failed sound simply does not play.
	 */
	public void play(String soundId) {
		try {
			((Playable)ClientMain.imageCache.get(soundId)).play();
		} catch (Exception e) {
		}
	}
	
	public String res(String path) {
		return ((Object)this).getClass().getClassLoader().getResource(path).toString();
	}
	
	/**
	 * Returns at once; ImageLoadTask later delivers the result to the callback on the event
	 * thread.
	 */
	public void loadImageAsync(String url, IResourceContext.ImageCallback callback) {
		imageExecutor.execute(new ImageLoadTask(url, callback));
	}
	
}
