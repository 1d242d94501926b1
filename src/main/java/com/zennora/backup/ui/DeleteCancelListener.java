package com.zennora.backup.ui;

import android.content.DialogInterface;

/**
 * Cancelling the delete dialog closes it and keeps the network.
 */
final class DeleteCancelListener
  implements DialogInterface.OnClickListener
{
  final DeleteClickListener owner;

  DeleteCancelListener(DeleteClickListener owner)
  {
    this.owner = owner;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.dismiss();
  }
}
