/*
 * Hands every finished edit of the query to SearchFragment.refresh, which rebuilds the rows; the
 * two earlier callbacks are empty because the final text is all refresh reads.
 */
package cynotor.sn.immnavigatorlite;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Refreshes the search results whenever the query changes.
 */
final class SearchTextWatcher implements TextWatcher
{
	final SearchFragment fragment;

	SearchTextWatcher(SearchFragment fragment)
	{
		this.fragment=fragment;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}

	@Override
	public final void afterTextChanged(Editable s)
	{
		// A cleared field also lands here, and since every string contains the empty string, an
		// empty query lists every message with a non-null text or name.
		fragment.refresh();
	}
}
