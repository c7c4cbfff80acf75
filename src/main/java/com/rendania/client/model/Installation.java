/*
 * Model with no fields of its own, serialized under the "installation" JSON root.
 */
package com.rendania.client.model;

import com.rendania.frame.model.PushdModel;

import org.jetbrains.annotations.NotNull;

public class Installation extends PushdModel {

	@NotNull
    public String getJSONRootName() {
		return "installation";
	}
}
