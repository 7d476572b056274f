/*
 * Turns a getSlices XML reply into TimeRange pairs, skipping every slice under a recordingToken
 * equal to one fixed value until the next recordingToken. Text is buffered only inside
 * recordingToken, sliceStart and sliceEnd, and each sliceEnd pairs with the latest valid
 * sliceStart. Times are read as GMT, moved by the zone's raw offset and optionally shifted by a
 * margin.
 */
package telvelia.ivewer.app;

import com.telvelia.app.TimeRange;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SlicesHandler extends DefaultHandler
{

	private int tzOffset = 0;
	private int marginMinutes = 0;
	private long rangeStart = 0;
	private long rangeEnd = 0;
	private long defaultEnd;
	
	private boolean inRecordingToken = false;

	private boolean ignoreRecording = false;
	private boolean inSliceTag = false;

	private String textBuffer = "";
	private ArrayList<TimeRange> slices;

	
	private long sliceStart = 0;
	SimpleDateFormat dateFormat; 

	public SlicesHandler(String timezoneId, int margin, long start, long end, long defaultEnd)
	{
		// getRawOffset ignores daylight saving, so the same shift applies all year.
		tzOffset = TimeZone.getTimeZone(timezoneId).getRawOffset();
		marginMinutes = margin;
		rangeStart = start;
		rangeEnd = end;
		this.defaultEnd = defaultEnd;
				
		slices = new ArrayList<TimeRange>();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    	dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public List<TimeRange> getSlices() 
	{
		return slices;
	}

	private long parseTime(String sTime, boolean begin) 
	{
		long result = 0;
		
		// The text needs more than 20 characters, so a bare 19-character timestamp, or one with a
		// single trailing character, returns 0.
		if (sTime.length() > 20)
		{
			try
			{
				String sTimeCut = sTime.substring(0, 19);
				result = dateFormat.parse(sTimeCut).getTime() + tzOffset;
				
				// Shift by the margin only while the shifted time stays inside the range
				if (marginMinutes > 0)
				{
					// With a 5-minute margin, 300,000 ms is added. An end time may land exactly on
					// rangeEnd, but a start time may not.
					long marginTime = (result + (marginMinutes * 60000));
					if (rangeStart <= marginTime && (marginTime < rangeEnd || (marginTime == rangeEnd && begin == false)))
						result = marginTime;
				}
			} catch(ParseException e)
			{
				e.printStackTrace();
			}
		
		}
		
		return result;
	}

	public void characters(char[] chars, int offset, int length) 
			throws SAXException 
	{
		if (!inRecordingToken)
		{
			if (inSliceTag && length > 0) 
			{
				textBuffer = textBuffer + (new String(chars, offset, length)).trim();
			}
		} 
		else
		{
			if (length > 0) 
			{
				textBuffer = textBuffer + (new String(chars, offset, length)).trim();
			}
		}
	}

	public void endElement(String namespaceURI, String localName,
			String rawName) throws SAXException 
	{
		if ("recordingToken".equals(localName)) 
		{
			ignoreRecording = "99999999999999999999".equals(textBuffer);
			inRecordingToken = false;
		} 
		else 
		{
			if (ignoreRecording)
				return;
			
			if ("sliceStart".equals(localName)) 
			{
				sliceStart = parseTime(textBuffer, true);
			} 
			else if ("sliceEnd".equals(localName)) 
			{
				// A sliceEnd with no parsed start is dropped. sliceStart is not reset after use,
				// so a later lone sliceEnd reuses it.
				if (sliceStart <= 0)
					;
				else
				{				
					long sliceEnd = parseTime(textBuffer, false);
					
					// An unreadable end takes defaultEnd instead.
					if (sliceEnd == 0)
						sliceEnd = defaultEnd;
					
					slices.add(new TimeRange(sliceStart, sliceEnd));
				}
			}
			else
				return;
			// This is reached only for sliceStart and sliceEnd; other elements return above
			// without touching the buffer.
			inSliceTag = false;
		}
		textBuffer = "";
	}

	public void startElement(String namespaceURI, String localName,
			String rawName, Attributes atts) throws SAXException 
	{
		if ("recordingToken".equals(localName)) 
			inRecordingToken = true;
		else 
		{
			if (ignoreRecording)
				return;
			if ("sliceStart".equals(localName) || "sliceEnd".equals(localName)) 
				inSliceTag = true;
		}
	}
}
