/*
 * Runs on the fragment's background executor. It draws 8 random bytes and Base64-encodes them by
 * hand with EncodingUtils.base64Alphabet into an 11-character id. It then inserts the id, summary
 * and vote into the baselines table while holding the lock on the fragment's database helper, and
 * closes the helper before releasing the lock. Finally, the list reload is posted to the UI thread
 * through BaselineInsertReloadRunnable.
 */
package com.prisafen.scrumpoker.fragment;

import android.content.ContentValues;

import androidx.fragment.app.FragmentActivity;

import com.prisafen.scrumpoker.utils.EncodingUtils;
import com.prisafen.scrumpoker.utils.Utilities;

/**
 * Inserts a baseline with a random id, then reloads the list on the UI thread if the fragment
 * still has an activity.
 */
class BaselineInsertTask implements Runnable {
   
   public final BaselineListFragment listFragment;
   public final String summary;
   public final String vote;
  
   public BaselineInsertTask(BaselineListFragment listFragment, String summary, String vote) {
      this.listFragment = listFragment;
      this.summary = summary;
      this.vote = vote;
   }

   @Override
   public final void run() {
      ContentValues newValues = new ContentValues();

      // Fill 8 random bytes, four bytes per random int
      byte[] digest = new byte[8];
      int index = 0;
      while (index < 8) {
         int randomInt = Utilities.random.nextInt();
         // Each int supplies up to 4 bytes, low byte first, so exactly two ints fill the 8 bytes.
         int count = Math.min(8 - index, 4);
         while (count-- > 0) {
            digest[index] = (byte) randomInt;
            randomInt >>= 8;
            index++;
         }
      }

      // Base64-encode the random bytes
      byte[] encoded = new byte[12];
      int inputIndex = 0;
      int outputIndex = 0;
      // Three groups of 3 input bytes give 12 output slots; the ninth input byte does not exist
      // and is padded with 0.
      for (int group = 0; group < 3; group++) {
         int bits = 0;
         for (int j = 0; j < 3; j++) {
            byte value;
            if (inputIndex < 8) {
               value = digest[inputIndex];
               inputIndex++;
            } else {
               value = 0;
            }
            // Bytes go in big-endian within the group: j of 0, 1 and 2 shifts by 16, 8 and 0. The
            // 0xff mask stops a negative byte from sign-extending over the higher bits.
            bits |= (value & 0xff) << (2 - j) * 8;
         }
         for (int j = 0; j < 4; j++) {
            // Each character takes six bits from the top, with shifts of 18, 12, 6 and 0. For
            // example, the bytes 0xFF, 0xFF, 0x00 give indices 63, 63, 60 and 0, which are '/',
            // '/', '8' and 'A'.
            encoded[outputIndex] = EncodingUtils.base64Alphabet[bits >> (3 - j) * 6 & 0x3f];
            outputIndex++;
         }
      }
      // Slot 11 holds only padding bits. It is forced to '=', then the replace and trim below drop
      // it, leaving an 11-character id.
      encoded[11] = '=';

      newValues.put("baseline_id", new String(encoded).replace('=', ' ').trim());
      newValues.put("summary", this.summary);
      newValues.put("vote", this.vote);
      // Locks on the shared helper, and the connection is closed after each insert.
      synchronized (this.listFragment.databaseHelper) {
         this.listFragment.databaseHelper.databaseOpenHelper.getWritableDatabase().insert("baselines", null, newValues);
         // Closing inside the lock means the next locked writer reopens the database through
         // getWritableDatabase.
         this.listFragment.databaseHelper.databaseOpenHelper.close();
      }
      // getActivity is null once the fragment is detached, and the reload is then skipped.
      FragmentActivity activity = this.listFragment.getActivity();
      if (activity != null) {
         activity.runOnUiThread(new BaselineInsertReloadRunnable(this));
      }

   }
}
