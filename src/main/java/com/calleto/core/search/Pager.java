/*
 * Offset paging window of count rows from offset start, with count reset to 10 when not positive.
 */
package com.calleto.core.search;

public class Pager {
	private int count = 10;
	private int start = 0;
	
	public Pager(){

	}

	public Pager(int count, int start) {
		this.count = count;
		this.start = start;
		if (this.count <= 0) {
			this.count = 10;
		}
	}

	public final boolean isFirstPage() {
		return start == 0;
	}
	
	public final int getPageNumber(){
		// E.g. count 10, start 25: 25/10 + 1 = 3, so an unaligned start falls on the page
		// containing it.
		return start / count + 1;
	}

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int count) {
		this.count = count;
		if (this.count <= 0) {
			this.count = 10;
		}
	}

	public final int getStart() {
		return this.start;
	}

	public final void setStart(int start) {
		this.start = start;
	}

}
