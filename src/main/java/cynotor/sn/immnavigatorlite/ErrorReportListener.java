/*
 * Builds an email report from the supplied message plus device locale, product name, network
 * operator code and operator name, one per line, and offers it through an app chooser before
 * closing the dialog.
 */
package cynotor.sn.immnavigatorlite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.util.Locale;

final class ErrorReportListener implements DialogInterface.OnClickListener
{final String body;
final Context context;
/**
 * body is the message text placed first in the report.
 */
ErrorReportListener(Context cont, String msg)
    {body=msg;context=cont;
   
    }
@Override
public final void onClick(final DialogInterface dialog, final int which) 
{
	
	String locale=Locale.getDefault().toString();
	String product=Build.PRODUCT;
	String operatorName= ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName();
	String operatorCode= ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator();
	
	   Intent sendIntent = new Intent(Intent.ACTION_SEND);
	   sendIntent.setData(Uri.parse("feedback@mail.example"));
	   sendIntent.setType("message/rfc822");
	   sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@mail.example" });
	   sendIntent.putExtra(Intent.EXTRA_SUBJECT,  "IM Map Navigator login error report");
	   sendIntent.putExtra(Intent.EXTRA_TEXT, this.body+"\n"+locale+"\n"+product+"\n"+operatorCode+"\n"+operatorName); 
	   // The chooser title comes from the ALERT_REPORT string; the dialog is cancelled only after
	   // startActivity returns, so a launch exception leaves it open.
	   context.startActivity(Intent.createChooser(sendIntent,context.getResources().getString(R.string.ALERT_REPORT)));
	   dialog.cancel();
   }
}
