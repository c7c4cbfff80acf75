/*
 * Parses the response to a frame request: a required "frame" object, an optional
 * "applied_frame_gift" and a "did_apply_rma" flag. When the frame carries no delivered gift but
 * one was applied, the applied gift is set onto the frame, so callers of getFrame see it without
 * asking for getFrameGift.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.Frame;
import com.rendania.frame.model.FrameGift;
import com.rendania.frame.model.PushdModel;
import com.rendania.frame.util.AppLog;

import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public class PostFrameResult extends PushdModel
{
	/**
	 * Key used both for the presence and null checks and for the read.
	 */
	private static final String JSON_APPLIED_FRAME_GIFT = "applied_frame_gift";
	private boolean didApplyRma;
	private Frame frame;
	private FrameGift appliedFrameGift;
	
	// Public Methods
	// --------------------------------------------------------------------------------------------------------------------------------------------------------

	public boolean didApplyRma() {
		return didApplyRma;
	}

	public Frame getFrame()
	{
		return frame;
	}

	public FrameGift getFrameGift() {
		return appliedFrameGift;
	}

	@Override
	public String getJSONRootName()
	{
		return null;
	}

	@Override
	public void parse(final JSONObject json) throws MalformedURLException, JSONException
	{
		JSONObject frameJson = json.getJSONObject("frame");
		this.frame = new Frame(frameJson);

		// Both checks are needed: a key present with JSON null would make getJSONObject throw.
		// Otherwise appliedFrameGift keeps its current value, which is null on a new instance.
		if(json.has(JSON_APPLIED_FRAME_GIFT) && !json.isNull(JSON_APPLIED_FRAME_GIFT)){
			appliedFrameGift = new FrameGift(json.getJSONObject(JSON_APPLIED_FRAME_GIFT));
		}

		// Fall back to the applied gift when the frame carries no delivered gift
		if(frame.getDeliveredFrameGift() == null && appliedFrameGift != null) {
			AppLog.error(PostFrameResult.class.getSimpleName(), "frame.getDeliveredFrameGift() == null && appliedFrameGift != null --- setting applied frame gift onto frame object");
			frame.setDeliveredFrameGift(appliedFrameGift);
		}
		// Defaults to false when the key is absent.
		this.didApplyRma = json.optBoolean("did_apply_rma", false);
	}
}
