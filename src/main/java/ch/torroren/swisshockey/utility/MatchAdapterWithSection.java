/*
 * Lists matches with a layout that carries a separator header, so that consecutive matches on the
 * same date are grouped under one label. Each getView compares the date of its row with that of
 * the row just before it, and shows the separator, labelled with date and time, only on the first
 * row of each run of equal dates. Matches of one day must therefore sit next to each other in the
 * list; a date that comes back later opens a second header. Logos are read from a parallel image
 * list at the same index.
 */
package ch.torroren.swisshockey.utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ch.torroren.swisshockey.R;
import ch.torroren.swisshockey.java.Match;

import java.util.List;

public class MatchAdapterWithSection extends BaseAdapter {

	private View _listView;

	private final List<Match> _matchesResultList;
	private final List<Match> _matchesImageList;
	private final Context _context;


	public MatchAdapterWithSection(Context context, List<Match> matchesResultList, List<Match> matchesImageList) {
		_context = context;
		_matchesResultList = matchesResultList;
		_matchesImageList = matchesImageList;
	}


	@Override
	public int getCount() {
		return _matchesResultList.size();
	}


	@Override
	public Object getItem(int position) {
		return position;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Recycling views
		_listView = convertView;

		if (_listView == null) {
			_listView = LayoutInflater.from(_context).inflate(R.layout.match_with_title, null);
		}
		
		// Separator
		TextView date = (TextView) _listView.findViewById(R.id.separator);
		// Row 0 has no row before it to compare with, so it always gets a header. Each branch sets
		// the visibility, because a reused view may still carry the state of another row.
		if (position == 0) {
			date.setVisibility(View.VISIBLE);
			String matchDate = _matchesResultList.get(position).getDate();
			String matchHour = _matchesResultList.get(position).getTime();
			date.setText(matchDate + " " + matchHour);
		} else {
			String matchDateActual = _matchesResultList.get(position).getDate();
			String matchDatePrevious = _matchesResultList.get(position - 1).getDate();
			// Dates are compared as plain strings: for dates A, A, B, rows 0 and 2 show a header
			// and row 1 hides it. GONE also drops the space the header took, so the row collapses.
			if (matchDateActual.equals(matchDatePrevious)) {
				date.setVisibility(View.GONE);
			} else {
				date.setVisibility(View.VISIBLE);
				// Only the time of the first match of each date is shown, inside the header; later
				// matches on that date show no time.
				String matchHour = _matchesResultList.get(position).getTime();
				date.setText(matchDateActual + " " + matchHour);
				
			}			
		}

		// Match
		Match match = _matchesResultList.get(position);
		Match matchImages = _matchesImageList.get(position);

		// Linking with component
		TextView internalName = (TextView) _listView.findViewById(R.id.internalName);
		TextView externalName = (TextView) _listView.findViewById(R.id.externalName);
		TextView totalResult = (TextView) _listView.findViewById(R.id.totalResult);
		TextView partialResult = (TextView) _listView.findViewById(R.id.partialResult);
		ImageView internalImage = (ImageView) _listView.findViewById(R.id.internalImage);
		ImageView externalImage = (ImageView) _listView.findViewById(R.id.externalImage);

		// Setting component
		internalName.setText(match.getInternalTeamName());
		externalName.setText(match.getExternalTeamName());
		totalResult.setText(match.getTotalResult());
		partialResult.setText(match.getPartialResult() + " " + match.getDescriptionResult());
		internalImage.setImageDrawable(matchImages.getImageTeamInternal());
		externalImage.setImageDrawable(matchImages.getImageTeamExternal());

		return _listView;
	}

}
