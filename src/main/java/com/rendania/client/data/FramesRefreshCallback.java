/*
 * Passes the whole returned frame list to the frame manager's loadFrames. This runs only after
 * initialize, and after completion listeners have already been told.
 */
package com.rendania.client.data;

import com.rendania.client.model.results.GetFramesResult;
import com.rendania.frame.model.Frame;

import java.util.List;

public class FramesRefreshCallback extends ClientData.ResultCallback<GetFramesResult> {

	private final ClientData owner;

	public FramesRefreshCallback(ClientData owner, ClientData.RequestOptions options) {
		owner.super(options);
		this.owner = owner;
	}

	@Override
	public void onResult(GetFramesResult response) {
		List<Frame> frameList = response.getFrameList();
		ClientData.getFrameManagerOf(this.owner).loadFrames(frameList);
	}
}
