/*
 * Immutable value; baselineId is the key that the insert, update and delete code match in the
 * baseline_id column.
 */
package com.prisafen.scrumpoker.domain;

/**
 * One row of the "baselines" table: a reference item with its summary and the card voted for it.
 */
public class ScrumBaseline {

	public final String baselineId;
	public final String summary;
	public final String vote;

	public ScrumBaseline(String baselineId, String summary, String vote) {
		this.baselineId = baselineId;
		this.summary = summary;
		this.vote = vote;
	}
}
