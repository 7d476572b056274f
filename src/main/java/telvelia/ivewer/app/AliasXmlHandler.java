/*
 * Collects alias-to-name pairs from SAX events: each Alias element's text becomes a key mapped to
 * the text of the latest Name element read before it. Text is gathered only between an element's
 * start tag and the next end tag.
 */
package telvelia.ivewer.app;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AliasXmlHandler extends DefaultHandler
{
	private Boolean inValue = false;
	private String lastText = null;
	private String currentName = "";
	private HashMap<String, String> aliasMap;
	
	public AliasXmlHandler()
	{
		aliasMap = new HashMap<String, String>();
	}
	
	public HashMap<String, String> getAliases()
	{
		return aliasMap;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) 
			throws SAXException 
	{
		if (inValue)
		{
			lastText = lastText + new String(ch, start, length);
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) 
			throws SAXException 
	{
		inValue = false;
			
		if (localName.equalsIgnoreCase("Name"))
		{
			currentName = lastText;
		}
		else if (localName.equalsIgnoreCase("Alias"))
		{
			// An Alias before any Name maps to the empty string, and a repeated alias keeps the
			// later name.
			aliasMap.put(lastText, currentName);
		}
		
		lastText = "";
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException 
	{
		inValue = true;
		lastText = "";
	}
}
