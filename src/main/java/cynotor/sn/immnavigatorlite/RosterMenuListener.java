package cynotor.sn.immnavigatorlite;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The buddy menu of the contacts tab: 0 shows the buddy on MapViewIM, 1 opens directions to the
 * buddy, 2 composes a photo message.
 */
final class RosterMenuListener implements DialogInterface.OnClickListener
{
	final RosterList fragment;
	final String jid;

	RosterMenuListener(RosterList fragment, String jid)
	{
		this.fragment=fragment;
		this.jid=jid;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		Intent intent=new Intent();
		switch(which)
		{
		case 0:
			// Parsed rather than built from parts, so getDataString() is "xmpp:"+jid with the
			// '@' left as it is.
			intent.setData(Uri.parse("xmpp:"+jid));
			intent.setClassName("cynotor.sn.immnavigatorlite", MapViewIM.class.getName());
			fragment.getActivity().startActivity(intent);
			break;
		case 1:
			intent.putExtra("jid", jid);
			intent.setClassName("cynotor.sn.immnavigatorlite", DirectionActivity.class.getName());
			fragment.getActivity().startActivity(intent);
			break;
		case 2:
			intent.setData(Uri.parse("xmpp:"+jid));
			intent.setClassName("cynotor.sn.immnavigatorlite", PhotoTalkActv.class.getName());
			fragment.getActivity().startActivity(intent);
			break;
		}
	}
}
