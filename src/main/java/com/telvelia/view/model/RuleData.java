/*
 * Holds the rules parsed from one JSON object and draws them together. Under the ExclusiveArea key
 * the value is a single rule; under any other key it is an object whose values are rules, and each
 * rule takes its key as its type. draw calls setDensity on each rule before its enabled layers, so
 * every frame rebuilds the points.
 */
package com.telvelia.view.model;

import android.graphics.Canvas;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleData
{
    private Gson mGson = new Gson();
    private List<Rule> list = new ArrayList<>();

    private void addRule(String json, String type) {
        Rule rule = mGson.fromJson(json, Rule.class);
        rule.type = type;
        list.add(rule);
    }

    public boolean available()
    {
        return !list.isEmpty();
    }

    public void draw(Canvas canvas, int density, boolean name, boolean rule, boolean direction, boolean exclusive)
    {
        if (!available()) {
            return;
        }

        for ( Rule r : list ) {
            r.setDensity(density);

            if (name)
                r.drawName(canvas);

            if (rule)
                r.drawRule(canvas);

            if (direction)
                r.drawDirection(canvas);

            if (exclusive)
                r.drawExclusive(canvas);
        }
    }

    public void parseJson(String json)
    {
        // clear data
        list.clear();

        HashMap map = mGson.fromJson(json, HashMap.class);
        if (map == null) {
            return;
        }

        Object[] keys = map.keySet().toArray();
        for (Object key:keys) {
            String str = (String)key;
            if (Rule.EXCLUSIVE_AREA.equals(str)) {
                // Nested values come back as generic maps, so each is turned back into JSON text
                // and parsed again as a Rule.
                addRule(mGson.toJson(map.get(key)), str);
            } else {
                // Inner keys are ignored; only the values become rules.
                Map submap = (Map)map.get(key);
                Object[] values = submap.values().toArray();
                for (Object value : values) {
                    addRule(mGson.toJson(value), str);
                }
            }
        }
    }

    public void reset()
    {
        list.clear();
    }
}
