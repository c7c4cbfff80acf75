/*
 * Handles a single-frame fetch. Once the base checks pass, the frame delivered with the response
 * goes to the frame manager's updateFrame, and the items list is not read.
 */
package com.rendania.client.data;

import com.rendania.frame.model.Frame;

import java.util.List;

public class FrameRefreshCallback extends ClientData.ListCallback<Frame> {

	private final ClientData owner;

	public FrameRefreshCallback(ClientData owner, ClientData.RequestOptions options) {
		owner.super(options);
		this.owner = owner;
	}

	@Override
	public void onItems(Frame frame, List<Frame> items) {
		ClientData.getFrameManagerOf(this.owner).updateFrame(frame);
	}
}
