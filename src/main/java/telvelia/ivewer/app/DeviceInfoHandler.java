/*
 * Parses a device information reply with SAX and keeps the device name, model, DO count and an
 * error flag in fields that callers read once the parse ends. startElement pushes each local name
 * on tagStack and clears the text buffer. characters appends text only while an element is open.
 * endElement acts on the buffered text according to the tag name and then pops the stack.
 */
package telvelia.ivewer.app;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DeviceInfoHandler extends DefaultHandler{
	private Boolean expectingText = false;
	private Boolean inCpu = false;
	private String text = null;
	public String deviceName = "";
	public String model = "";
	public int doCount = 0;
	private boolean serverFallback=false;
	public Boolean errorFlag = false;
	
	private Stack<String> tagStack = new Stack<String>();
	/**
	 * Pops the top, peeks at the entry below it and pushes the top back, so the stack is unchanged
	 * whichever way the test goes.
	 */
	protected boolean matchesParent(String child, String parent) {
		String me = tagStack.pop();
		if (me.equalsIgnoreCase(child) && tagStack.peek().equalsIgnoreCase(parent)) {
			tagStack.push(me);
			return true;
		} else {
			tagStack.push(me);
			return false;
		}
	}

	@Override
	public void characters(char[] arg0, int arg1, int arg2) throws SAXException {
		if( expectingText){
			text = text + new String(arg0,arg1,arg2);
		}
	}
	
	@Override
	public void endElement(String url, String localName, String name) throws SAXException {
		expectingText = false;
		if(localName.equalsIgnoreCase("RefName")){
			// Only a RefName that is not directly inside DO or DI counts as the device name. For
			// example, s_Lobby gives Lobby. Any other value gives Server and sets serverFallback,
			// which blocks every later Model from being stored.
			if (!matchesParent("RefName", "DO") && !matchesParent("RefName", "DI")) {
				// Top Level
				if(2 < text.length() && text.substring(0, 2).equalsIgnoreCase("s_"))
					deviceName = text.substring(2);
				else {
					deviceName = "Server";
					serverFallback = true;
				}
			}
		}else if(localName.equalsIgnoreCase("Model")){
			// 'Model' inside 'CPU' is not what we want
			if(false == inCpu && false == serverFallback)
				model = text;
		}else if(localName.equalsIgnoreCase("CPU")){
			inCpu = false;
		}else if(localName.equalsIgnoreCase("Code")){
			// Exact, case-sensitive match on the whole text; any other Code leaves errorFlag as it
			// was.
			if(text.equals("80260006")) {
				errorFlag = true;
			}
		}else if(localName.equalsIgnoreCase("DONum")){
			try{
				doCount = Integer.parseInt(text);
			}
			catch(NumberFormatException ex){
				ex.printStackTrace();
			}
		}
		text = "";
		tagStack.pop(); // remove current element
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes attributes) throws SAXException {
		expectingText = true;
		text = "";
		if(localName.equalsIgnoreCase("CPU"))
			inCpu = true;
		tagStack.push(localName);
	}
}
