/*
 * Backs up and restores the app's contact links through a zip archive on external storage, and
 * BackupManager does the packing and unpacking. Temp.EXPORT_CUSTOM_FILE picks one of two formats.
 * exportData, importData, addFiles and finishImport all branch on that flag, so an archive can
 * only be imported with the same flag value it was exported with. Export serializes contact data
 * into cache files and then starts the archive. Import starts unpacking, the service's events come
 * back through finishImport, and the restore then runs on a worker thread. Restored data is tied
 * to current phone contacts by a comparator built from normalized numbers and names, not by stored
 * IDs.
 */
package com.michaelflisar.socialcontactphotosync.utils;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.michaelflisar.androknife2.bus.BusProvider;
import com.michaelflisar.androknife2.holders.BooleanHolder;
import com.michaelflisar.androknife2.holders.IntHolder;
import com.michaelflisar.androknife2.holders.StringHolder;
import com.michaelflisar.androknife2.interfaces.IPredicate;
import com.michaelflisar.androknife2.utils.SearchUtil;
import com.michaelflisar.androknife2.utils.Tools;
import com.michaelflisar.backupmanager.main.BackupManager;
import com.michaelflisar.backupmanager.services.ExportService;
import com.michaelflisar.backupmanager.services.ImportService;
import com.michaelflisar.dialogs.fragments.DialogInfo;
import com.michaelflisar.dialogs.fragments.DialogProgress;
import com.michaelflisar.socialcontactphotosync.R;
import com.michaelflisar.socialcontactphotosync.activities.MainActivity;
import com.michaelflisar.socialcontactphotosync.app.MainApp;
import com.michaelflisar.socialcontactphotosync.data.RXManager;
import com.michaelflisar.socialcontactphotosync.db.dao.AutoLink;
import com.michaelflisar.socialcontactphotosync.db.dao.DBPhoneContact;
import com.michaelflisar.socialcontactphotosync.db.dao.DBPhoneContactDao;
import com.michaelflisar.socialcontactphotosync.db.dao.ManualNetworkContact;
import com.michaelflisar.socialcontactphotosync.db.dao.Match;
import com.michaelflisar.socialcontactphotosync.db.dao.MePerson;
import com.michaelflisar.socialcontactphotosync.entities.PhoneContact;
import com.michaelflisar.socialcontactphotosync.entities.PhoneNumber;
import com.michaelflisar.socialcontactphotosync.events.BackupShowDialogEvent;
import com.michaelflisar.socialcontactphotosync.general.Temp;
import com.michaelflisar.swissarmy.logging.L;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

public class BackupUtil
{
  /**
   * Tag of the progress dialog shown by importData, so finishExport and finishImport can find and
   * dismiss it later.
   */
  private static final String DLG_TAG = BackupUtil.class.getName();
  /**
   * Holds the serialized list of linked contacts written by the lookup-format export and read back
   * by finishImportStep1OLD; addFiles puts it into the archive.
   */
  private static final File CONTACT_LOOKUP_FILE = new File(MainApp.get().getCacheDir(), "lookup");

  /**
   * The same path is used for export and import, so an import reads whatever the last export wrote
   * here.
   */
  private final static String EX_IM_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/social_contact_photo_sync.zip";

  /**
   * Per-table files of the custom format; exportData writes one serialized list into each, and
   * finishImportStep1 reads them back in a fixed order.
   */
  private final static File CUSTOM_EXPORT_FILE_CONTACTS = new File(MainApp.get().getCacheDir(), "contacts");
  private final static File CUSTOM_EXPORT_FILE_DB_CONTACTS = new File(MainApp.get().getCacheDir(), "db_contacts");
  private final static File CUSTOM_EXPORT_FILE_MATCHES = new File(MainApp.get().getCacheDir(), "matches");
  private final static File CUSTOM_EXPORT_FILE_AUTO_LINKS = new File(MainApp.get().getCacheDir(), "auto_links");
  private final static File CUSTOM_EXPORT_FILE_MANUAL_NETWORK_CONTACTS = new File(MainApp.get().getCacheDir(), "manual_network_contacts");
  private final static File CUSTOM_EXPORT_FILE_ME_PEROSN = new File(MainApp.get().getCacheDir(), "me_person");

  /**
   * Registers the files that go into or come out of the archive, so it must run after reset and
   * init and before startExport or startImport. With the flag off, the database, shared
   * preferences and lookup file are archived; with it on, only the six serialized lists are.
   */
  private static void addFiles()
  {
    if (Temp.EXPORT_CUSTOM_FILE == false)
    {
      // Files
      BackupManager.get().addDataBaseFiles(MainApp.get());
      BackupManager.get().addSharedPrefsFiles(MainApp.get());
      BackupManager.get().addFile(CONTACT_LOOKUP_FILE);
    }
    else
    {
      // Files
      BackupManager.get().addFile(CUSTOM_EXPORT_FILE_CONTACTS);
      BackupManager.get().addFile(CUSTOM_EXPORT_FILE_DB_CONTACTS);
      BackupManager.get().addFile(CUSTOM_EXPORT_FILE_MATCHES);
      BackupManager.get().addFile(CUSTOM_EXPORT_FILE_AUTO_LINKS);
      BackupManager.get().addFile(CUSTOM_EXPORT_FILE_MANUAL_NETWORK_CONTACTS);
      BackupManager.get().addFile(CUSTOM_EXPORT_FILE_ME_PEROSN);
    }
  }

  /**
   * Returns false without exporting while the RX contact cache is still empty, or when writing a
   * cache file fails. Otherwise it starts the archive export and posts a result dialog event. True
   * only means the export was started; its outcome arrives later in finishExport.
   */
  public static boolean exportData(FragmentActivity activity)
  {
    L.d(BackupUtil.class, "exportData");
    RXManager.RXData data = RXManager.get().getCachedData(false, "exportData");
    if (data == null)
    {
      Toast.makeText(MainApp.get(), R.string.wait_for_phone_contacts_to_load, Toast.LENGTH_SHORT).show();
      return false;
    }
    else
    {
      ArrayList<PhoneContact> contacts = data.contacts;
      L.d(BackupUtil.class, "Contacts Total: " + contacts.size());
      // Walks backwards so removing index i does not shift entries still to be visited. Only
      // contacts with an auto link or at least one match are kept, since the rest carry nothing to
      // restore; the removal changes the list held in data.contacts.
      for (int i = contacts.size() - 1; i >= 0; i--)
      {
        boolean autoLink = contacts.get(i).getDBPhoneContact().getAutoLink() != null;
        boolean matches = contacts.get(i).getDBPhoneContact().getMatch() != null && contacts.get(i).getDBPhoneContact().getMatch().size() > 0;

        if (autoLink == false && matches == false)
          contacts.remove(i);
      }
      L.d(BackupUtil.class, "Contacts Cleared: " + contacts.size());
      Comparator<PhoneContact> comp = getPhoneContactComparator();
      // The TreeSet keeps one entry per comparator-equal key, so a smaller set means some contacts
      // cannot be told apart by numbers and name. Example: 5 kept contacts falling into 3 distinct
      // keys give a set of 3 and a message reporting 2. Comparing also sorts each contact's number
      // list in place.
      SortedSet<PhoneContact> contactList = new TreeSet<>(comp);
      contactList.addAll(contacts);
      ArrayList<String> problems = new ArrayList<>();
      String message = "";
      if (contacts.size() != contactList.size())
      {
        int count = 0;
        // For each distinct key, counts the kept contacts that compare equal to it; a count of two
        // or more is listed as the name followed by the count in brackets.
        for (PhoneContact contact : contactList)
        {
          count = 0;
          for (int i = 0; i < contacts.size(); i++)
            if (comp.compare(contact, contacts.get(i)) == 0)
              count++;
          if (count > 1)
            problems.add(contact.getName() + " (" + count + ")");
        }
        message = MainApp.get().getString(R.string.export_problem_not_unique, String.valueOf(contacts.size() - contactList.size()));
      }

      for (PhoneContact c : contactList)
      {
        L.d(BackupUtil.class, "EXPORTED CONTACT - RAW ID: " + c.getRawId() + " | " + c.getName());
      }

      // The lookup format writes the filtered list, not the de-duplicated set, so ambiguous
      // contacts are still in the file; the import's matching step rejects them there.
      if (Temp.EXPORT_CUSTOM_FILE == false)
      {
        try
        {
          // EXPORT ALL DATA AS OBJECT
          FileOutputStream fileOut = new FileOutputStream(CONTACT_LOOKUP_FILE);
          OutputStream buffer = new BufferedOutputStream(fileOut);
          ObjectOutput output = new ObjectOutputStream(buffer);
          output.writeObject(contacts);
          output.close();
          buffer.close();
        }
        catch (IOException ex)
        {
          ex.printStackTrace();
          L.e(BackupUtil.class, ex);
          return false;
        }
      }
      
      // The custom format writes every phone contact from PhoneContactUtil.loadData rather than
      // the filtered list, plus the full contents of five tables, each into its own file. Any
      // write failure returns false before the archive is started.
      if (Temp.EXPORT_CUSTOM_FILE)
      {
        try
        {
          // Object Contacts
          {
            FileOutputStream fileOut = new FileOutputStream(CUSTOM_EXPORT_FILE_CONTACTS);
            OutputStream buffer = new BufferedOutputStream(fileOut);
            ObjectOutput output = new ObjectOutputStream(buffer);
            output.writeObject(PhoneContactUtil.loadData().contacts);
            output.close();
            buffer.close();
          }

          // DB Contacts
          {
            FileOutputStream fileOut = new FileOutputStream(CUSTOM_EXPORT_FILE_DB_CONTACTS);
            OutputStream buffer = new BufferedOutputStream(fileOut);
            ObjectOutput output = new ObjectOutputStream(buffer);
            output.writeObject(MainApp.getDS().getDBPhoneContactDao().loadAll());
            output.close();
            buffer.close();
          }
          {
            FileOutputStream fileOut = new FileOutputStream(CUSTOM_EXPORT_FILE_MANUAL_NETWORK_CONTACTS);
            OutputStream buffer = new BufferedOutputStream(fileOut);
            ObjectOutput output = new ObjectOutputStream(buffer);
            output.writeObject(MainApp.getDS().getManualNetworkContactDao().loadAll());
            output.close();
            buffer.close();
          }
          {
            FileOutputStream fileOut = new FileOutputStream(CUSTOM_EXPORT_FILE_AUTO_LINKS);
            OutputStream buffer = new BufferedOutputStream(fileOut);
            ObjectOutput output = new ObjectOutputStream(buffer);
            output.writeObject(MainApp.getDS().getAutoLinkDao().loadAll());
            output.close();
            buffer.close();
          }
          {
            FileOutputStream fileOut = new FileOutputStream(CUSTOM_EXPORT_FILE_MATCHES);
            OutputStream buffer = new BufferedOutputStream(fileOut);
            ObjectOutput output = new ObjectOutputStream(buffer);
            output.writeObject(MainApp.getDS().getMatchDao().loadAll());
            output.close();
            buffer.close();
          }
          {
            FileOutputStream fileOut = new FileOutputStream(CUSTOM_EXPORT_FILE_ME_PEROSN);
            OutputStream buffer = new BufferedOutputStream(fileOut);
            ObjectOutput output = new ObjectOutputStream(buffer);
            output.writeObject(MainApp.getDS().getMePersonDao().loadAll());
            output.close();
            buffer.close();
          }

        }
        catch (IOException ex)
        {
          ex.printStackTrace();
          L.e(BackupUtil.class, ex);
          return false;
        }
      }

      // The manager is reset and initialised on every call, and addFiles must follow init so the
      // registered files match the current format.
      BackupManager.get().reset();
      BackupManager.get().init(activity.getString(R.string.app_name), MainActivity.class);
      addFiles();
      BackupManager.get().startExport(activity, EX_IM_PATH, false, false);

      // The message is built right after the export is started, so it reports the target path and
      // duplicate names, not whether the archive was written.
      if (message.length() != 0)
        message += "\n";
      message += activity.getString(R.string.export_result_message, EX_IM_PATH);

      if (problems.size() > 0)
        message += "\n\n" + activity.getString(R.string.export_import_problem_names, Tools.printList(problems, "\n"));

      // The dialog is posted on the bus inside a BackupShowDialogEvent rather than shown directly
      // from here.
      DialogInfo dlg = DialogInfo.create(-1, null, R.string.export_title, message, R.string.ok, null, null, false, null);
      BusProvider.getInstance().post(new BackupShowDialogEvent(dlg));

      return true;
    }
  }

  /**
   * Uses the same cache guard as export, then starts unpacking the archive into the files
   * registered by addFiles and shows a progress dialog under DLG_TAG. The restart-button option is
   * set before startImport so it applies to this run. Returns true once the import is started, not
   * when it completes.
   */
  public static boolean importData(FragmentActivity activity)
  {
    L.d(BackupUtil.class, "importData: " + EX_IM_PATH);
    RXManager.RXData data = RXManager.get().getCachedData(false, "importData");
    if (data == null)
    {
      Toast.makeText(activity, R.string.wait_for_phone_contacts_to_load, Toast.LENGTH_SHORT).show();
      return false;
    }
    else
    {
      BackupManager.get().reset();
      BackupManager.get().init(activity.getString(R.string.app_name), MainActivity.class);
      addFiles();
      BackupManager.get().enableRestartButtonAfterImport(true);
      BackupManager.get().startImport(activity, EX_IM_PATH, false, false);
      DialogProgress.create(R.string.import_title, R.string.importing_data).show(activity, DLG_TAG);
      return true;
    }
  }

  /**
   * Handles the export service's result event: dismisses the progress dialog if one is still
   * attached under DLG_TAG, then shows either the service's error text or a success toast. Always
   * returns true.
   */
  public static boolean finishExport(FragmentActivity activity, ExportService.ExportEvent event)
  {
    L.d(BackupUtil.class, "finishExport");
    DialogProgress dlg = (DialogProgress) activity.getSupportFragmentManager().findFragmentByTag(DLG_TAG);
    if (dlg != null)
      dlg.dismiss();

    if (event.error)
      Toast.makeText(activity, event.errorMsg, Toast.LENGTH_SHORT).show();
    else
      Toast.makeText(activity, R.string.export_finished, Toast.LENGTH_SHORT).show();

    return true;
  }

  /**
   * Drives the import by event.step. Step 0 means the archive was unpacked. Step 1 is posted by
   * the restore methods below when they finish or fail. Step 2 shows the finish toast and restarts
   * the activity. Other step values do nothing, and the method always returns true.
   */
  public static boolean finishImport(final FragmentActivity activity, final ImportService.ImportEvent event)
  {
    L.d(BackupUtil.class, "finishImport: step=" + event.step);

    // On a step-0 error the progress dialog is closed here because no restore follows; on success
    // it stays open until step 1.
    if (event.step == 0)
    {
      // Files gelesen
      if (event.error)
      {
        L.e(BackupUtil.class, event.errorMsg);
        Toast.makeText(activity, event.errorMsg, Toast.LENGTH_LONG).show();
        DialogProgress dlg = (DialogProgress) activity.getSupportFragmentManager().findFragmentByTag(DLG_TAG);
        if (dlg != null)
          dlg.dismiss();
      }
      else
      {
        // Daten in einem eigenen Thread wiederherstellen
        Thread t = new Thread(new Runnable()
        {
          @Override
          public void run()
          {
            // Each restore path reads only its own format's files, so this choice must match the
            // flag used for the export.
            if (Temp.EXPORT_CUSTOM_FILE)
            {
              finishImportStep1(activity, event);
            }
            else
            {
              finishImportStep1OLD(activity, event);
            }
          }
        });
        t.start();
      }
    }
    else if (event.step == 1)
    {

      // Daten restored und gespeichert
      DialogProgress dlg = (DialogProgress) activity.getSupportFragmentManager().findFragmentByTag(DLG_TAG);
      if (dlg != null)
        dlg.dismiss();

      if (event.error)
      {
        L.e(BackupUtil.class, event.errorMsg);
        Toast.makeText(activity, event.errorMsg, Toast.LENGTH_LONG).show();
      }
    }
    else if (event.step == 2)
    {
      // alles abgeschlossen
      Toast.makeText(activity, R.string.import_finished, Toast.LENGTH_LONG).show();
      // restart
      final Intent i = activity.getIntent();
      // Relaunches the current activity with its own intent, so it is created again after the
      // restore.
      activity.finish();
      activity.startActivity(i);
    }
    return true;
  }

  /**
   * Restores the custom format. It reads the six serialized lists and drops contacts that cannot
   * be told apart. Then, inside runInTx, it replaces manual network contacts, me persons and
   * matches, and re-attaches auto links to the current contacts that equal their old owners. Old
   * database IDs are only used to find the old owner, and new rows get fresh IDs. Success and
   * failure are both reported by posting ImportEvent step 1, and the method returns true either
   * way.
   */
  private static boolean finishImportStep1(final FragmentActivity activity, final ImportService.ImportEvent event)
  {
    L.d(BackupUtil.class, "Import Schritt 1 wird abgeschlossen...");

    String error = null;

    try
    {
      // Object Contacts
      FileInputStream fileIn = new FileInputStream(CUSTOM_EXPORT_FILE_CONTACTS);
      InputStream buffer = new BufferedInputStream(fileIn);
      // Each file must hold exactly one serialized list. The unchecked cast throws
      // ClassCastException if the object is not a List, and the generic handler below catches it.
      // BackupInputStream rejects classes outside its list while reading.
      ObjectInput input = new BackupInputStream(buffer);
      final List<PhoneContact> recoveredContacts = (List<PhoneContact>) input.readObject();

      // DB Contacts
      FileInputStream fileIn2 = new FileInputStream(CUSTOM_EXPORT_FILE_DB_CONTACTS);
      InputStream buffer2 = new BufferedInputStream(fileIn2);
      ObjectInput input2 = new BackupInputStream(buffer2);
      List<DBPhoneContact> recoveredDBContacts = (List<DBPhoneContact>) input2.readObject();

      // Verlinkungen
      FileInputStream    fileIn3   = new FileInputStream(CUSTOM_EXPORT_FILE_MATCHES);
      InputStream        buffer3   = new BufferedInputStream(fileIn3);
      ObjectInput        input3    = new BackupInputStream(buffer3);
      final List<Match> recoveredMatches = (List<Match>) input3.readObject();

      FileInputStream    fileIn4   = new FileInputStream(CUSTOM_EXPORT_FILE_AUTO_LINKS);
      InputStream        buffer4   = new BufferedInputStream(fileIn4);
      ObjectInput        input4    = new BackupInputStream(buffer4);
      final List<AutoLink> recoveredAutoLinks = (List<AutoLink>) input4.readObject();

      FileInputStream    fileIn5   = new FileInputStream(CUSTOM_EXPORT_FILE_MANUAL_NETWORK_CONTACTS);
      InputStream        buffer5   = new BufferedInputStream(fileIn5);
      ObjectInput        input5    = new BackupInputStream(buffer5);
      final List<ManualNetworkContact> recoveredManualNetworkContact = (List<ManualNetworkContact>) input5.readObject();

      FileInputStream    fileIn6   = new FileInputStream(CUSTOM_EXPORT_FILE_ME_PEROSN);
      InputStream        buffer6   = new BufferedInputStream(fileIn6);
      ObjectInput        input6    = new BackupInputStream(buffer6);
      final List<MePerson> recoveredMePerson = (List<MePerson>) input6.readObject();

      // 1) wir lesen die aktuellen Telefon Contacts ein
      final List<PhoneContact> contacts = PhoneContactUtil.loadData().contacts;

      L.d(BackupUtil.class, "contacts=" + contacts.size());
      L.d(BackupUtil.class, "recoveredContacts=" + recoveredContacts.size());
      L.d(BackupUtil.class, "recoveredDBContacts=" + recoveredDBContacts.size());
      L.d(BackupUtil.class, "recoveredMatches=" + recoveredMatches.size());
      L.d(BackupUtil.class, "recoveredAutoLinks=" + recoveredAutoLinks.size());
      L.d(BackupUtil.class, "recoveredManualNetworkContact=" + recoveredManualNetworkContact.size());
      L.d(BackupUtil.class, "recoveredMePerson=" + recoveredMePerson.size());

      final Comparator<PhoneContact> comp = getPhoneContactComparator();

      // finde alle Eintrage, die mehrfach vorkommen
      ArrayList<ArrayList<PhoneContact>> equalContacts = getEqualContacts(comp, contacts);
      ArrayList<ArrayList<PhoneContact>> equalRecoveredContacts = getEqualContacts(comp, recoveredContacts);

      // entferne diese Kontakte
      for (int i = contacts.size() - 1; i >= 0; i--)
      {
        if (containsEqualContact(comp, equalContacts, contacts.get(i)))
          contacts.remove(i);
      }
      for (int i = recoveredContacts.size() - 1; i >= 0; i--)
      {
        if (containsEqualContact(comp, equalRecoveredContacts, recoveredContacts.get(i)))
          recoveredContacts.remove(i);
      }

      L.d(BackupUtil.class, "contacts (CLEANED)=" + contacts.size());
      L.d(BackupUtil.class, "recoveredContacts (CLEANED)=" + recoveredContacts.size());


      // nun durchsuchen wir die Contacts nach Matches mit alten Contacts
      final IntHolder skippedAutoLinks = new IntHolder(0);

      // The phases run in this order inside runInTx. All matches are deleted before reinsertion,
      // so any match that is not re-attached below is gone afterwards.
      MainApp.getDS().runInTx(new Runnable() {
        @Override
        public void run() {
          // Phase 1: Lösche alle manuell verlinkten Netzwerk Contacts
          MainApp.getDS().getManualNetworkContactDao().deleteAll();

          // Phase 2: Füge alle recovered manuell verlinkten Netzwerk Contacts ein
          for (int i = 0; i < recoveredManualNetworkContact.size(); i++) {
            recoveredManualNetworkContact.get(i).setId(null); // ID zurücksetzen, damit beim Einfügen eine neue vergeben wird
            MainApp.getDS().insert(recoveredManualNetworkContact.get(i));
          }

          // Phase 3: Lösche alle alten Me Personen
          MainApp.getDS().getMePersonDao().deleteAll();

          // Phase 4: Füge alle Me Personen neu ein
          for (int i = 0; i < recoveredMePerson.size(); i++) {
            recoveredMePerson.get(i).setId(null); // ID zurücksetzen, damit beim Einfügen eine neue vergeben wird
            MainApp.getDS().insert(recoveredMePerson.get(i));
          }

          // Phase 5: Lösche alle Matches
          MainApp.getDS().getMatchDao().deleteAll();

          // Phase 6: Füge Matches neu wieder ein!
          for (int i = 0; i < recoveredMatches.size(); i++) {
            // The old owner is the recovered contact whose database ID equals the match's foreign
            // key, and its comparator-equal current contact becomes the new owner. A match with no
            // old or no new owner is dropped without being counted.
            final Match match = recoveredMatches.get(i);
            PhoneContact oldContact = SearchUtil.find(recoveredContacts, new IPredicate<PhoneContact>() {
              @Override
              public boolean apply(PhoneContact phoneContact) {
                return phoneContact.getDBPhoneContact().getId().equals(match.getFkPhoneId());
              }
            });

            final PhoneContact oldContactF = oldContact;

            PhoneContact f = null;
            if (oldContactF != null) {
              f = SearchUtil.find(contacts, new IPredicate<PhoneContact>() {
                @Override
                public boolean apply(PhoneContact phoneContact) {
                  return comp.compare(phoneContact, oldContactF) == 0;
                }
              });
            }
            final PhoneContact fF = f;

            if (oldContactF != null && fF != null) {
              L.d(BackupUtil.class, "Match: " + oldContactF.getName() + "=>" + fF.getName());
              match.setId(null); // ID zurücksetzen, damit beim Einfügen eine neue vergeben wird
              // Re-points the foreign key at the current contact's database row, so that row must
              // already exist with an ID.
              match.setFkPhoneId(fF.getDBPhoneContact().getId());
              MainApp.getDS().insert(match);

              // Also adds the match to the in-memory relation list, so code reading getMatch on
              // this same object sees it.
              fF.getDBPhoneContact().getMatch().add(match);
            }
          }

          // phase 7: füge alle recovered AutoLinks den neuen DBContacts bei!
          for (int j = 0; j < recoveredAutoLinks.size(); j++) {
            // A link belongs to the old contact whose fkAutoLinkId equals the link's ID. This
            // search must therefore run before setId(null) below clears that ID.
            final AutoLink link = recoveredAutoLinks.get(j);
            PhoneContact oldContact = SearchUtil.find(recoveredContacts, new IPredicate<PhoneContact>() {
              @Override
              public boolean apply(PhoneContact phoneContact) {
                return phoneContact.getDBPhoneContact().getFkAutoLinkId() != null && phoneContact.getDBPhoneContact().getFkAutoLinkId().equals(link.getId());
              }
            });

            final PhoneContact oldContactF = oldContact;

            PhoneContact f = null;
            if (oldContactF != null) {
              f = SearchUtil.find(contacts, new IPredicate<PhoneContact>() {
                @Override
                public boolean apply(PhoneContact phoneContact) {
                  return comp.compare(phoneContact, oldContactF) == 0;
                }
              });
            }
            final PhoneContact fF = f;

            if (oldContactF == null || fF == null) {
              // Counted so the result message can report restored and skipped links separately;
              // matches have no such count.
              skippedAutoLinks.increase();
            } else {
              L.d(BackupUtil.class, "AutoLink: " + oldContactF.getName() + "=>" + fF.getName());
              link.setId(null); // ID zurücksetzen, damit beim Einfügen eine neue vergeben wird
              MainApp.getDS().insert(link);
              // setzt einen neuen AutoLink auf den Kontakt!
              fF.getDBPhoneContact().setAutoLink(link);
              // The link was inserted just before, so it has its new ID when the contact row is
              // updated with the reference.
              fF.getDBPhoneContact().update();
            }
          }
        }
      });

      // CLOSE
      buffer.close();
      buffer2.close();
      buffer3.close();
      buffer4.close();
      buffer5.close();
      buffer6.close();
      input.close();
      input2.close();
      input3.close();
      input4.close();
      input5.close();
      input6.close();

      // RESULT
      String message = MainApp.get().getString(R.string.import_result_message,
          String.valueOf(contacts.size()), String.valueOf(recoveredContacts.size()), Integer.valueOf(recoveredAutoLinks.size() - skippedAutoLinks.get()), skippedAutoLinks.get());

      // The message passes the current and recovered contact counts after ambiguous contacts were
      // removed, then the restored and skipped auto links. Example: 10 recovered links with 3
      // skipped report 7 and 3.
      DialogInfo dlg = DialogInfo.create(R.string.import_finished, null, R.string.import_title, message, R.string.ok, null, null, false, null);
      BusProvider.getInstance().post(new BackupShowDialogEvent(dlg));

      L.d(BackupUtil.class, "skippedAutoLinks=" + skippedAutoLinks);

      MainApp.clearCache();
      BusProvider.getInstance().post(new ImportService.ImportEvent(1));
      L.d(BackupUtil.class, "Import Schritt 1 abgeschlossen");
      return true;
    }
    // Error Handling
    catch (ClassNotFoundException ex)
    {
      // On failure, the RX contact cache is cleared and the error text is posted with step 1, so
      // finishImport closes the dialog and shows it.
      error = ex.getMessage();
      ex.printStackTrace();
      L.e(BackupUtil.class, ex);
      RXManager.get().clearCached();
    }
    catch (IOException ex)
    {
      error = ex.getMessage();
      ex.printStackTrace();
      L.e(BackupUtil.class, ex);
      RXManager.get().clearCached();
    }
    catch (Exception ex)
    {
      error = ex.getMessage();
      ex.printStackTrace();
      L.e(BackupUtil.class, ex);
      RXManager.get().clearCached();
    }

    L.d(BackupUtil.class, "Import Schritt 1 fehlgeschlagen: " + error);
    BusProvider.getInstance().post(new ImportService.ImportEvent(1, error));
    return true;
  }

  /**
   * Wraps a PhoneNumber so that a HashSet treats two numbers as equal when their
   * getNormNumber(true) values are equal.
   */
  private static class NormNumberComparable
  {
    private PhoneNumber number;
    public NormNumberComparable(PhoneNumber number)
    {
      this.number = number;
    }

    @Override
    public boolean equals(Object o)
    {
      if (this == o)
        return true;
      else if (o == null || o.getClass() != getClass())
        return false;
      else
      {
        NormNumberComparable e = (NormNumberComparable) o;
        return number.getNormNumber(true).equals(e.number.getNormNumber(true));
      }
    }

    @Override
    public int hashCode()
    {
      // Hashes only the normalized number, which keeps it consistent with equals; 31 * 7 is a
      // fixed offset.
      return 31 * 7 + number.getNormNumber(true).hashCode();
    }
  }

  /**
   * @return die Liste mit Listen aller "GLEICHEN" Kontakte (nur Gruppen mit mehr als einem Eintrag)
   */
  private static <T> ArrayList<ArrayList<T>> getEqualContacts(Comparator<T> comparator, List<T> contacts)
  {
    // When every entry is unique, the set is as large as the list and an empty result is returned
    // without the nested scan. Otherwise each distinct key collects all equal entries. Example:
    // for [A, B, A2] with A equal to A2, the result is the single group [A, A2].
    SortedSet<T> contactsT = new TreeSet<>(comparator);
    contactsT.addAll(contacts);
    ArrayList<ArrayList<T>> list = new ArrayList<>();
    if (contacts.size() != contactsT.size())
    {
      for (T t : contactsT)
      {
        ArrayList<T> eqList = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++)
        {
          if (comparator.compare(t, contacts.get(i)) == 0)
            eqList.add(contacts.get(i));
        }
        if (eqList.size() > 1)
          list.add(eqList);
      }
    }
    return list;
  }

  /**
   * Returns true if the contact compares equal to any member of any group; an empty group list
   * always gives false.
   */
  private static boolean containsEqualContact(Comparator<PhoneContact> comparator, ArrayList<ArrayList<PhoneContact>> contacts, PhoneContact contact)
  {
    boolean contained = false;
    for (int i = 0 ; i < contacts.size(); i++)
    {
      for (int j = 0; j < contacts.get(i).size(); j++)
      {
        if (comparator.compare(contact, contacts.get(i).get(j)) == 0)
        {
          contained = true;
          break;
        }
      }
    }
    return contained;
  }

  /**
   * Replaces the number list with one number per distinct normalized form. HashSet.add keeps the
   * first of equal numbers. The original order is not preserved, but the comparator sorts numbers
   * itself before comparing.
   */
  private static void clearMultipleNumbersAndRemoveName(PhoneContact c)
  {
    // 1) remove number duplicates
    HashSet<NormNumberComparable> numbers = new HashSet<>();
    for (int j = 0; j < c.getNumbers().size(); j++)
    {
      numbers.add(new NormNumberComparable(c.getNumbers().get(j)));
    }
    c.getNumbers().clear();
    for (NormNumberComparable comp : numbers)
      c.getNumbers().add(comp.number);
  }

  /**
   * Finds the single recovered contact equal to the given one. Sorting with the same comparator
   * places equal entries next to each other, so the scans from the first hit stop at the first
   * unequal neighbour. One hit returns that contact and sets error to null. No hit sets notFound
   * and returns null. Several hits put the name and count into error and return null. The list is
   * re-sorted in place on every call.
   */
  private static PhoneContact getRecoveredMatch(List<PhoneContact> list, PhoneContact contact, StringHolder error, BooleanHolder notFound)
  {
    // setze komplexen Match auf...
    final Comparator<PhoneContact> comp = getPhoneContactComparator();
    Collections.sort(list, comp);
    List<Integer> matches = new ArrayList<>();

    // 1) finde einen Match
    int match = -1;
    for (int i = 0; i < list.size(); i++)
    {
      if (comp.compare(list.get(i), contact) == 0)
      {
        match = i;
        break;
      }
    }
    // 2) wir suchen in beide Richtungen nach weiteren
    if (match >= 0)
    {
      matches.add(match);
      for (int i = match - 1; i >= 0; i--)
        if (comp.compare(contact, list.get(i)) == 0)
          matches.add(i);
        else
          break;
      for (int i = match + 1; i < list.size(); i++)
        if (comp.compare(contact, list.get(i)) == 0)
          matches.add(i);
        else
          break;
    }

    PhoneContact result = null;
    if (matches.size() == 1)
    {
      error.set(null);
      result = list.get(matches.get(0));
    }
    else if (matches.size() == 0)
    {
      notFound.set(true);
      result = null;
    }
    else
    {
      setError(error, contact, matches.size());
      L.d(BackupUtil.class, "PROBLEM FOUND - Matches: " + matches);
    }
    return result;
  }

  /**
   * Formats the contact's name followed by the count in brackets, e.g. " (3)" after the name for
   * three equal contacts. The same text serves as a log line and as a problem list entry.
   */
  private static void setError(StringHolder holder, PhoneContact contact, int countMatches)
  {
    String s = contact.getName() + " (" + countMatches + ")";
    holder.set(s);
  }

  /**
   * Joins normalized numbers with ";" in list order, e.g. "111" and "222" give "111;222". A null
   * normalized number is appended as the text "null".
   */
  private static String toList(List<PhoneNumber> numbers)
  {
    StringBuilder s = new StringBuilder();
    String sep = "";
    for (PhoneNumber n : numbers)
    {
      s.append(sep).append(n.getNormNumber(true));
      sep = ";";
    }
    return s.toString();
  }

  /**
   * Orders contacts by number count, then by their joined normalized numbers, then by name, with
   * null numbers and names treated as "". Each call sorts both contacts' number lists in place, so
   * comparing changes the contacts. Example: a contact with one number sorts before any contact
   * with two, whatever the names.
   */
  private static Comparator<PhoneContact> getPhoneContactComparator()
  {
    final Comparator<PhoneNumber> compNumber = new Comparator<PhoneNumber>()
    {
      @Override
      public int compare(PhoneNumber lhs, PhoneNumber rhs)
      {
        String lNum = lhs.getNormNumber(true);
        String rNum = rhs.getNormNumber(true);
        lNum = lNum == null ? "" : lNum;
        rNum = rNum == null ? "" : rNum;
        return lNum.compareTo(rNum);
      }
    };

    return new Comparator<PhoneContact>()
    {
      @Override
      public int compare(PhoneContact lhs, PhoneContact rhs)
      {
        List<PhoneNumber> l1 = lhs.getNumbers();
        List<PhoneNumber> l2 = rhs.getNumbers();
        Collections.sort(l1, compNumber);
        Collections.sort(l2, compNumber);
        // Comparing the counts first means lists of different lengths never reach the string
        // comparison.
        int diff = Integer.valueOf(l1.size()).compareTo(l2.size());
        if (diff == 0)
        {
          String n1 = toList(l1);
          String n2 = toList(l2);
          diff = n1.compareTo(n2);
          if (diff == 0)
          {
            String name1 = lhs.getName();
            String name2 = rhs.getName();
            name1 = name1 == null ? "" : name1;
            name2 = name2 == null ? "" : name2;
            diff = name1.compareTo(name2);
          }
        }
        return diff;
      }
    };
  }

  /**
   * A pending raw ID change: the index into the current contact list, plus the raw IDs before and
   * after. It is only created when the two IDs differ.
   */
  static class BackupData
  {
    public int index;
    public long oldRawId;
    public long newRawId;

    public BackupData(int index, long oldRawId, long newRawId)
    {
      this.index = index;
      this.oldRawId = oldRawId;
      this.newRawId = newRawId;
    }
  }

  // reads only the classes that the export writes: lists of contacts, numbers and database rows
  static class BackupInputStream extends ObjectInputStream
  {
    /**
     * Number is listed because a serialized Long or Integer also carries the descriptor of its
     * superclass Number, which passes through resolveClass too.
     */
    private static final List<String> CLASSES = Arrays.asList(ArrayList.class.getName(), PhoneContact.class.getName(), PhoneNumber.class.getName(),
        DBPhoneContact.class.getName(), Match.class.getName(), AutoLink.class.getName(), ManualNetworkContact.class.getName(), MePerson.class.getName(),
        Date.class.getName(), Number.class.getName(), Long.class.getName(), Integer.class.getName(), Boolean.class.getName());

    public BackupInputStream(InputStream in) throws IOException
    {
      super(in);
    }

    @Override
    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
    {
      // Checked before the class is loaded, so a stream naming any other class fails with
      // InvalidClassException. That is an IOException, so the import handlers report it as a read
      // error.
      if (!CLASSES.contains(desc.getName()))
        throw new InvalidClassException(desc.getName(), "not part of a backup");
      return super.resolveClass(desc);
    }

    @Override
    protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException
    {
      // Every proxy descriptor is rejected, since none of the listed classes is a proxy.
      throw new InvalidClassException(Arrays.toString(interfaces), "not part of a backup");
    }
  }

  /**
   * Import aus der Lookup-Datei: ordnet die alten Raw IDs den aktuellen Telefon Contacts zu
   */
  private static boolean finishImportStep1OLD(FragmentActivity activity, ImportService.ImportEvent event)
  {
    // Reads contacts fresh from the phone without saving them and removes duplicate numbers from
    // each. The recovered contacts get the same treatment below, so both sides are compared on the
    // same data.
    List<PhoneContact> contacts = PhoneContactUtil.createAllContactsFromPhoneWithoutSaving().first;
    for (int i = 0; i < contacts.size(); i++)
    {
      PhoneContact c = contacts.get(i);
      clearMultipleNumbersAndRemoveName(c);
    }

    L.d(BackupUtil.class, "Import Schritt 1 wird abgeschlossen...");

    String error = null;

    try
    {
      ArrayList<String> problems = new ArrayList<>();
      int changedCount = 0;

      // Object Contacts
      FileInputStream fileIn = new FileInputStream(CONTACT_LOOKUP_FILE);
      InputStream buffer = new BufferedInputStream(fileIn);
      ObjectInput input = new BackupInputStream(buffer);
      List<PhoneContact> recoveredContacts = (List<PhoneContact>) input.readObject();
      input.close();
      for (int i = 0; i < recoveredContacts.size(); i++)
      {
        PhoneContact c = recoveredContacts.get(i);
        clearMultipleNumbersAndRemoveName(c);
      }
      L.d(BackupUtil.class, "recoveredContacts: " + recoveredContacts.size() + " | contacts: " + contacts.size());
      ArrayList<BackupUtil.BackupData> changes = new ArrayList<>();

      // Phase 3: erstelle eine recovered Map
      HashMap<Long, Integer> rawIdDuplicates = new HashMap<>();
      for (int i = 0; i < contacts.size(); i++)
      {
        PhoneContact c = contacts.get(i);
        StringHolder errorHolder = new StringHolder();
        BooleanHolder notFound = new BooleanHolder();
        // Each call re-sorts recoveredContacts. A null result is either not found, which is only
        // logged, or ambiguous, which is added to problems.
        PhoneContact match = getRecoveredMatch(recoveredContacts, c, errorHolder, notFound);
        if (match == null)
        {
          if (notFound.get())
          {
            L.d(BackupUtil.class, "Contact not found: " + c.getName() + " (" + c.getNumbers().size() + ")");
          }
          else
          {
            L.d(BackupUtil.class, "PROBLEM FOUND: " + errorHolder.get());
            problems.add(errorHolder.get());
          }
        }
        else
        {
          long oldRawId = match.getRawId();
          long newRawId = c.getRawId();
          if (rawIdDuplicates.containsKey(oldRawId))
            rawIdDuplicates.put(oldRawId, rawIdDuplicates.get(oldRawId) + 1);
          else
            rawIdDuplicates.put(oldRawId, 1);

          L.d(BackupUtil.class, "RECOVERD CONTACT - RAW ID: " + oldRawId + "=>" + newRawId + " | " + match.getName() + "=>" + c.getName());
          // A contact whose raw ID did not change needs no database update, so it is not recorded.
          if (oldRawId != newRawId)
          {
            changes.add(new BackupUtil.BackupData(i, oldRawId, newRawId));
          }
        }
      }

      MainApp.getDS().clear();

      // Phase 4: Schreibe neue raw Ids
      for (int i = 0; i < changes.size(); i++)
      {
        int index = changes.get(i).index;
        long oldId = changes.get(i).oldRawId;
        long newId = changes.get(i).newRawId;

        int count = rawIdDuplicates.get(oldId);
        if (count != 1)
        {
          StringHolder errorHolder = new StringHolder();
          setError(errorHolder, contacts.get(index), count);
          L.d(BackupUtil.class, "PROBLEM FOUND: " + errorHolder.get());
          problems.add(errorHolder.get());
        }
        else
        {
          // Counts accepted mappings, including those whose database row turns out to be missing.
          changedCount++;

          // The row is looked up by the old raw ID. Only a single hit is updated; several hits or
          // none are just logged.
          List<DBPhoneContact> dbContacts = MainApp.getDS().getDBPhoneContactDao().queryBuilder().where(DBPhoneContactDao.Properties.PhoneRawId.eq(oldId)).list();
          if (dbContacts != null && dbContacts.size() != 0)
          {
            if (dbContacts.size() == 1)
            {
              L.d(BackupUtil.class, "RECOVERD CONTACT - UPDATED CONTACT - " + oldId + "=>" + newId + " (" + contacts.get(index).getName() + ")");
              // Relationen laden, bevor die Raw ID geändert wird
              dbContacts.get(0).getAutoLink();
              dbContacts.get(0).getMatch();
              dbContacts.get(0).setPhoneRawId(newId);
              dbContacts.get(0).update();
            }
            else
            {
              for (int j = 0; j < dbContacts.size(); j++)
              {
                L.d(BackupUtil.class, "RECOVERD CONTACT PROBLEM - contact" + j + "=" + dbContacts.get(j).getPhoneRawId());
              }
            }
          }
          else
          {
            L.d(BackupUtil.class, "RECOVER CONTACT - DID NOT FIND OLD RAW ID!");
          }
        }
      }

      // LinkedHashSet drops repeated problem texts, such as a name reported in both phases, and
      // keeps the order in which they were first seen.
      ArrayList<String> uniqueProblems = new ArrayList<>(new LinkedHashSet<String>(problems));

      // RESULT
      String message = MainApp.get().getString(R.string.import_result_message,
          String.valueOf(contacts.size()), String.valueOf(recoveredContacts.size()), Integer.valueOf(uniqueProblems.size()));

      if (uniqueProblems.size() > 0)
      {
        message += "\n\n";
        message += activity.getString(R.string.export_import_problem_names, Tools.printList(uniqueProblems, "\n"));
      }

      DialogInfo dlg = DialogInfo.create(R.string.import_finished, null, R.string.import_title, message, R.string.ok, null, null, false, null);
      BusProvider.getInstance().post(new BackupShowDialogEvent(dlg));

      L.d(BackupUtil.class, "Changed RAW IDs: " + changedCount + " of " + contacts.size());

      MainApp.clearCache();
      BusProvider.getInstance().post(new ImportService.ImportEvent(1));

      L.d(BackupUtil.class, "Import Schritt 1 abgeschlossen");
      return true;
    }
    // Error Handling
    catch (ClassNotFoundException ex)
    {
      error = ex.getMessage();
      ex.printStackTrace();
      L.e(BackupUtil.class, ex);
      RXManager.get().clearCached();
    }
    catch (IOException ex)
    {
      error = ex.getMessage();
      ex.printStackTrace();
      L.e(BackupUtil.class, ex);
      RXManager.get().clearCached();
    }
    catch (Exception ex)
    {
      error = ex.getMessage();
      ex.printStackTrace();
      L.e(BackupUtil.class, ex);
      RXManager.get().clearCached();
    }

    L.d(BackupUtil.class, "Import Schritt 1 fehlgeschlagen: " + error);
    BusProvider.getInstance().post(new ImportService.ImportEvent(1, error));
    return true;
  }
}
