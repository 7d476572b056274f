/*
 * Builds the timezone list from two assets. The option elements under #tzlist in timezonelist.html
 * give each entry its id and initial location. translator.xml, opened through
 * CameraSettingsLoader, then supplies the GMT offset and display text for entries whose location
 * appears as a tag name inside the language section. The list is static, so every instance, every
 * getTimezones caller and CameraSettingsLoader's timezone cache share one object, which load
 * clears and refills.
 */
package telvelia.mvaas.app.camerasettings;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class TimezoneLoader {
	
	private static ArrayList<TimezoneEntry> timezones = new ArrayList<TimezoneEntry>();
	
	public static ArrayList<TimezoneEntry> getTimezones(){
		return timezones;
	}
	
	public class TimezoneEntry{
		String id;
		String location;
		String gmtOffset;
		boolean selected = false;
	}
	
	/**
	 * Linear search for the first entry whose current location equals the tag name exactly,
	 * returning -1 if none does; entries already rewritten from the translator no longer match
	 * their original name.
	 */
	private int indexOfLocation(String loc){
		for(int i=0; i<timezones.size(); i++){
			if(timezones.get(i).location.equals(loc)){
				return i;
			}
		}
		
		return -1;
	}

	public void load(Context ctx){
		try {
			// Clearing first means that a failure part-way leaves only the entries added before
			// it.
			timezones.clear();
			
			String name = "timezonelist.html";
			InputStream is = ctx.getAssets().open(name);
			if (is != null) {
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				String ret = new String(buffer, "UTF-8");

				org.jsoup.nodes.Element doc = org.jsoup.Jsoup.parse(ret);
				ArrayList<org.jsoup.nodes.Element> nodes = doc.select("#tzlist option");
				org.jsoup.nodes.Element node;
				TimezoneEntry entry;
				String id, location;
				for(int i=0; i<nodes.size(); i++){
					node = nodes.get(i);
					id = node.val();
					location = node.childNode(0).toString();
					
					entry = new TimezoneEntry();
					entry.location = location;
					entry.id = id;
					timezones.add(entry);
				}

				is = CameraSettingsLoader.getInstance(ctx).openTranslator();

				XmlPullParserFactory _xmlFactoryObject = XmlPullParserFactory.newInstance();
				XmlPullParser Xpp = _xmlFactoryObject.newPullParser();

				Xpp.setInput( is , null );
				int eventType = Xpp.getEventType();
				String currentTag = "";
				boolean isLang = false;
				boolean end = false;
				int templateIdx = -1;
				TimezoneEntry templateEntry;

				while (eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_DOCUMENT:
							break;

						case XmlPullParser.START_TAG:
							// currentTag becomes "lang" on any lang tag, and then "_language" on a
							// _language tag that follows; other tags leave it unchanged.
							if(Xpp.getName().equals("lang")){
								currentTag = Xpp.getName();
							}
							
							if(currentTag.equals("lang") && Xpp.getName().equals("_language")){
								currentTag = Xpp.getName();
							}
							
							// Inside the language section, a tag named after a known location selects that entry
							if(isLang){
								int idx = indexOfLocation(Xpp.getName());
								if(idx != -1){
									templateIdx = idx;
								}
							}

							break;

						case XmlPullParser.TEXT:							
							if(currentTag.equals("_language")){
								// Only the section whose _language text is exactly "Language" is
								// processed.
								if(Xpp.getText().equals("Language")){
									isLang = true;
								}
							}
							
							// For example, the text "GMT-05:00 Eastern Time" sets gmtOffset to
							// "GMT-05:00" and location to "Eastern Time".
							if(isLang && templateIdx!=-1){
								// Text is "<gmt offset> <location words...>"
								String[] values = Xpp.getText().split(" ");
								templateEntry = timezones.get(templateIdx);
								templateEntry.gmtOffset = values[0];
								templateEntry.location = "";
								for(int i=1; i<values.length; i++){
									templateEntry.location+=values[i];
									if(i!=values.length-1)templateEntry.location+=" ";
								}
								timezones.set(templateIdx,templateEntry);
								// Reset so that only the first text event after a matching tag is
								// applied.
								templateIdx = -1;
								Log.i("tzloader","GMT:"+templateEntry.gmtOffset + " ,Location:"+templateEntry.location);
							}
							break;

						case XmlPullParser.END_TAG:
							
							if(Xpp.getName().equals("lang") && isLang){
								isLang = false;
								end = true;
							}

							break;

						default:
							break;
					}
					// Stops at the close of the processed lang section, so the rest of the file is
					// not read.
					if(end) break;
					eventType = Xpp.next();
				}
								
			}
		} catch (Exception e) {
			// Any failure is printed and leaves the list as filled up to that point.
			e.printStackTrace();
		}
	}

}
