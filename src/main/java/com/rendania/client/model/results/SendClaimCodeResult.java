/*
 * Reads a single date, "send_claim_code_reminder_after", from the top level of the response; the
 * getter returns null before parse.
 */
package com.rendania.client.model.results;

import com.rendania.frame.model.PushdModel;

import java.util.Date;

import org.json.JSONObject;

public class SendClaimCodeResult extends PushdModel {
    private static final long serialVersionUID = 20151120L;

	private Date sendClaimCodeReminderAfter;

    public Date getSendClaimCodeReminderAfter() {
        return sendClaimCodeReminderAfter;
    }

    @Override
	public String getJSONRootName() {
		return null;
	}

	@Override
	public void parse(final JSONObject json){
		// Overwrites the field on every parse, and does not call super.parse.
		sendClaimCodeReminderAfter = PushdModel.parseDate(json, "send_claim_code_reminder_after");
    }
}
