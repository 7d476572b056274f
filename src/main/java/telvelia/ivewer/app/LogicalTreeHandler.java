/*
 * SAX handler that collects logical-tree node names flagged CameraControl="true" into a map from
 * short path to 1. The map is created at the first Node element, so a document without Nodes
 * yields null. Text is gathered between tags and used when a Name element closes inside a Node
 * that had exactly one attribute.
 */
package telvelia.ivewer.app;

import android.util.Log;

import com.telvelia.util.AppUtils;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LogicalTreeHandler extends DefaultHandler {
    private Boolean inText = false;
    private String lastText = null;
    private String nodeName = "";
    private HashMap<String, Integer> logicalTree = null;
    private boolean inNode = false;
    private boolean cameraControl = false;

    public LogicalTreeHandler() {
    }

    public HashMap<String, Integer> getLogicalTree() {
        return logicalTree;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (inText) {
            // Text can arrive in several chunks, so each chunk is appended.
            lastText += new String(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        inText = false;
        if (localName.equalsIgnoreCase("Node")) {
            inNode = false;
        }
        // For example, <Node CameraControl="true"><Name>a/b</Name></Node> adds the short path of
        // "a/b". The Node must have exactly one attribute.
        if (localName.equalsIgnoreCase("Name") &&
            inNode) {
            if(cameraControl) {
                nodeName = lastText;
                Log.i("TreeDebug", nodeName);
                String nodePath = AppUtils.getShortPath(nodeName);
                logicalTree.put(nodePath, 1);
            }
        }
        if (localName.equalsIgnoreCase("Node")) {
            // The flag is reset at each Node end, so every node must set its own CameraControl.
            cameraControl = false;
        }
        lastText = "";
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        inText = true;
        lastText = "";
        if (localName.equals("Node")) {
            if (logicalTree == null) {
                logicalTree = new HashMap<>();
            }
            if (attributes.getLength() == 1) {
                inNode = true;
            }
            String temp = attributes.getValue("CameraControl");
            if (temp != null) {
                cameraControl = Boolean.valueOf(temp);
            }
        }
    }
}
