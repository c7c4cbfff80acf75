/*
 * Parses the response's "sources" array into Source objects in array order and remembers the one
 * that reports itself as current.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.PushdModel;
import com.rendania.frame.model.Source;
import com.rendania.frame.util.AppLog;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSourcesResult extends PushdModel
{
	private final String LOG_TAG = this.getClass().getSimpleName();
	private List<Source> sources;
	/**
	 * Set only while parsing a source whose isCurrent() is true. parse never resets it, so it
	 * stays null when no source is current and keeps an earlier value across later parse calls.
	 */
	private Source currentSource;

	@Override
	public String getJSONRootName()
	{
		return null;
	}

	public Source getCurrentSource() {
		return currentSource;
	}

	public List<Source> getSourceList()
	{
		return sources;
	}

	@Override
	public void parse(final JSONObject json) throws MalformedURLException, JSONException
	{
		sources = new ArrayList<>();
		final JSONArray sourcesArray = json.getJSONArray("sources");
		for (int i = 0; i < sourcesArray.length(); i++)
		{
			try
			{
				// A source that cannot be created by reflection is logged and skipped. It is then
				// neither listed nor a candidate for currentSource.
				final Source source = Source.class.newInstance();
				source.parse(sourcesArray.getJSONObject(i));
				sources.add(source);
				// When several sources report current, the last one in the array wins.
				if (source.isCurrent()) {
					currentSource = source;
				}
			}
			catch (InstantiationException | IllegalAccessException exception)
			{
				AppLog.warn(LOG_TAG, "could not create source: " + exception.toString());
			}
		}
	}
}
