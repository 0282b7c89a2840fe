/*
 * Runs the account login and registration forms and the coin shop screen, and stores the last used
 * account in a one-record RMS store. Two state fields drive everything: formState picks which
 * high-level Form showForm builds and what commandAction does on confirm, while paintState picks
 * what paint draws and how handleKey reacts. Confirmed forms set requestType and pass this object
 * to a new ServerRequest, then switch to formState 3. The shop list is built from menuTable rows,
 * each with an id and a parent id, and filterShopItems narrows it to the children of
 * selectedMenuId. Prices and availability come from the rows of itemCounts, and per-row texts come
 * from parallel arrays filled by parseConfig.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Implements both listener interfaces so the same object receives form commands and choice
 * changes. paint and handleKey act only on paintState, while showForm and commandAction act only
 * on formState.
 */
public final class LoginScreen
  implements CommandListener, ItemStateListener
{
  private Form form;
  private Command backCommand;
  private Command confirmCommand;
  private TextField nameField;
  private TextField passwordField;
  private TextField confirmPasswordField;
  private TextField phoneField;
  private ChoiceGroup loginModeGroup;
  /**
   * 0 means the name field holds a user name and 1 means it holds a user ID; itemStateChanged sets
   * it and the back command resets it to 0.
   */
  private byte loginMode;
  /**
   * Canvas screen selector: 1 is the two-entry menu with the scrolling tip, 3 the shop list, 4 the
   * buy confirmation, 5 a sending line, 6 the result text and 7 a single hint line.
   */
  byte paintState;
  /**
   * Form selector read by commandAction; showForm builds forms 1 to 8, and 3 is the waiting form
   * shown after every request is sent.
   */
  byte formState;
  private short requestType;
  private String[] loginMenuItems = { "\u767b\u9646", "\u6ce8\u518c" };

  /**
   * Used two ways: the selected entry of loginMenuItems in paint state 1, and the noteTexts index
   * of the selected shop item in paint state 3.
   */
  private int menuIndex;
  String announcement;
  String userId;
  String userName;
  String password;
  String confirmPassword;
  String phone;
  int coins;
  int lastItemId;
  boolean advancedMode;
  short communityLevel;
  String errorMessage;
  private int contentHeight;
  String noticeText;
  StringBuffer outputBuffer;
  private String[] wrappedLines;
  private String[] resultLines;
  /**
   * Rows of {type, value}; a row's presence makes isOwned true for that type, and getOwnedCount
   * returns its value, which the shop uses as the price.
   */
  int[][] itemCounts;
  /**
   * Rows parsed from the menu section: column 0 is an item id and column 1 its parent id, where 0
   * marks a top-level entry.
   */
  private String[][] menuTable;
  private String[] noteTexts;
  private String[] buyInfoTexts;
  private String[] buyOkTexts;
  /**
   * The rows of menuTable currently listed, with column 2 as the label, column 3 as a kind (2
   * needs an equipped slot) and column 4 as the slot number 1 to 4.
   */
  String[][] shopItems;
  byte selectedIndex;
  private short selectedMenuId;
  private int itemPrice;
  /**
   * The id of the last top-level row selected; child rows take their price from this type rather
   * than from their own id.
   */
  private short selectedItemType;
  private short listX;
  private short listY;
  private short listWidth;
  private short listViewHeight;
  private int rowHeight;
  private int scrollBarColor;
  private int scrollThumbColor;
  private String[] yesNoOptions;
  private byte confirmIndex;

  private boolean textScrollDone;
  private int scrollOffset;
  private int scrollRepeatCount;
  private long lastScrollTime;
  private long scrollIntervalMs;
  private String[] tips;
  private int scrollSpeed;
  private int scrollRepeats;
  private String currentTip;
  private boolean tipScrolling;
  private int tipIndex;
  private String recordStoreName;
  /**
   * Vertical shift applied to the list, always a whole number of rows and zero or negative once
   * the selection has moved down.
   */
  private short scrollOffsetY;
  /**
   * Horizontal offset of the bottom note text; it only moves left from 0 and is reset to 0.
   */
  private short noteScrollX;
  /**
   * Frame counter for the pause before and after the note scrolls; it counts up to 20.
   */
  private short noteScrollDelay;

  public LoginScreen()
  {
    this.requestType = 0;

    this.errorMessage = "";

    this.userName = "";
    this.password = "";

    this.confirmPassword = "";

    this.phone = "";

    // Screen height less two text rows and 18 pixels, reserving room for the header band and the
    // bottom lines.
    this.contentHeight = (GameCanvas.instance.getHeight() - 2 * Tools.fontHeight - 18);

    this.outputBuffer = new StringBuffer("");

    this.rowHeight = (Tools.fontHeight + 2);
    this.scrollBarColor = 144704;
    this.scrollThumbColor = 9167060;

    this.lastScrollTime = 0L;
    // Milliseconds to wait after one tip finishes scrolling before the next one starts.
    this.scrollIntervalMs = 5000L;
    this.tips = new String[] { "\u60a8\u53ef\u4ee5\u7528\u4e50\u5e01\u6765\u6362\u53d6\u6e38\u620f\u5f53\u4e2d\u7684\u670d\u52a1\uff08\u6b66\u5668\u3001\u88c5\u5907\u6216\u5176\u5b83\uff09\uff0c\u8d76\u7d27\u767b\u9646\u5427", "\u60a8\u53ef\u4ee5\u53bb\u793a\u4f8bwap\u7f51http://wap.portal.example\u53d1\u5e16\u83b7\u5f97\u4e50\u5e01\u6216\u8005\u67e5\u770b\u60a8\u7684\u7528\u6237ID\u53f7" };

    this.scrollSpeed = 2;
    this.scrollRepeats = 1;

    this.recordStoreName = "CastleEvilUser";

    this.listX = 15;
    this.listY = 30;
    // Leaves a listX margin on each side, so a 240-pixel screen gives a list width of 210.
    this.listWidth = ((short)(GameCanvas.instance.getWidth() - (this.listX << 1)));
    this.listViewHeight = ((short)(GameCanvas.instance.getHeight() - this.listY - (Tools.fontHeight << 1) - 3));
    // Rounds the list height down to whole rows: with height 320 and fontHeight 16, 320 - 30 - 32
    // - 3 = 255, and with rowHeight 18 this becomes 14 * 18 = 252.
    this.listViewHeight = ((short)(this.listViewHeight / this.rowHeight * this.rowHeight));

    // Starting at 10 instead of 0 makes the first pause before the note scrolls half as long as
    // later pauses.
    this.noteScrollDelay = 10;

    this.yesNoOptions = new String[] { "\u662f", "\u5426" };

    this.paintState = 1;
  }

  public final void showForm(byte formType) {
    try {
      // deleteAll only removes items, so backCommand, added once in handleKey, stays on the form
      // through every later showForm call.
      this.form.deleteAll();
      if (this.confirmCommand != null) this.form.removeCommand(this.confirmCommand); // MicroEmulator 对 null 抛异常
      switch (formType) {
      case 1:
        // Choice type 1 is EXCLUSIVE, so exactly one login mode is selected; a new group selects
        // its first entry, which matches loginMode 0.
        this.loginModeGroup = new ChoiceGroup("\u8bf7\u9009\u62e9\u767b\u9646\u65b9\u5f0f", 1);
        this.loginModeGroup.append("\u7528\u6237\u540d\u767b\u9646", null);
        this.loginModeGroup.append("\u7528\u6237ID\u767b\u9646", null);
        this.form.append(this.loginModeGroup);
        this.nameField = new TextField("\u7528\u6237\u540d", this.userName, 14, 0);
        // Constraint 65536 is PASSWORD, so input is masked; the 20-character limit is the upper
        // bound named in the length alerts.
        this.passwordField = new TextField("\u5bc6\u7801", this.password, 20, 65536);

        // Command type 8 is ITEM; a new instance is made per form so that commandAction can match
        // it by reference.
        this.confirmCommand = new Command("\u786e\u5b9a", 8, 1);
        this.form.append(this.nameField);
        this.form.append(this.passwordField);
        this.form.addCommand(this.confirmCommand);
        // Only form 1 has an item listener, so mode changes are handled just there.
        this.form.setItemStateListener(this);
        break;
      case 2:
        this.nameField = new TextField("\u7528\u6237\u540d", this.userName, 14, 0);
        this.passwordField = new TextField("\u5bc6\u7801", this.password, 20, 65536);

        this.confirmPasswordField = new TextField("\u786e\u8ba4\u5bc6\u7801", this.confirmPassword, 20, 65536);

        // Constraint 3 is PHONENUMBER with at most 11 characters; the phone is optional and never
        // checked by commandAction.
        this.phoneField = new TextField("\u624b\u673a\u53f7\u7801", this.phone, 11, 3);

        this.confirmCommand = new Command("\u6ce8\u518c", 8, 1);
        this.form.append(this.nameField);
        this.form.append(this.passwordField);
        this.form.append(this.confirmPasswordField);
        this.form.append(this.phoneField);
        this.form.append("\u8f93\u5165\u624b\u673a\u53f7\u7801\u53ef\u83b7\u5f97\u6ce8\u518c\u79ef\u5206\u5956\u52b1");
        this.form.addCommand(this.confirmCommand);
        break;
      case 3:
        this.form.setTitle("\u8fde\u63a5\u4e2d");
        this.form.append("\u8bf7\u7b49\u5f85");
        break;
      case 4:
        // The account is written to the record store before the form is shown; forms 5 and 6 do
        // the same.
        saveAccount();

        this.confirmCommand = new Command("\u786e\u5b9a", 8, 1);
        this.form.setTitle("\u6700\u65b0\u516c\u544a");

        this.form.append(this.announcement);
        this.form.addCommand(this.confirmCommand);
        break;
      case 5:
        saveAccount();

        this.confirmCommand = new Command("\u786e\u5b9a", 8, 1);
        this.form.setTitle("\u767b\u9646\u6210\u529f");
        this.form.append("\u6b22\u8fce\u201c" + this.userName + "\u201d,\u60a8\u7684\u7528\u6237ID\u662f:" + this.userId + ",\u793e\u533a\u7b49\u7ea7:" + this.communityLevel + "\u7ea7,\u662f\u5426\u67e5\u770b\u5f53\u524d\u4e50\u5e01\uff1f");

        this.form.addCommand(this.confirmCommand);
        break;
      case 6:
        saveAccount();

        // Forms 6 and 7 add no confirm command, so the back command is their only way out.
        this.form.setTitle("\u6ce8\u518c\u6210\u529f");
        this.form.append("\u60a8\u7684\u7528\u6237ID\u662f:" + this.userId + ",\u8fd4\u56de\u5230\u767b\u9646\u754c\u9762\u767b\u9646");

        break;
      case 7:
        this.form.setTitle("\u8fde\u63a5\u5931\u8d25");
        this.form.append(this.errorMessage);
        this.form.append("\u8bf7\u8fd4\u56de\u91cd\u8bf7\u5c1d\u8bd5");
        break;
      case 8:
        this.confirmCommand = new Command("\u786e\u5b9a", 8, 1);
        this.form.setTitle("\u5f53\u524d\u4e50\u5e01");
        this.form.append("\u4e50\u5e01:" + this.coins + ",\u662f\u5426\u67e5\u770b\u670d\u52a1\uff1f");
        this.form.addCommand(this.confirmCommand);
      }

      // Set on each call because the Form object is replaced when handleKey opens a form.
      this.form.setCommandListener(this);
      // Any exception thrown while building the form is caught and ignored, leaving the current
      // display as it was.
      Main.disp.setCurrent(this.form); } catch (Exception e) {
    }
  }

  public final void commandAction(Command command, Displayable displayable) {
    if (command == this.backCommand) {
      System.out.println("\u9ad8\u7ea7\u754c\u9762\u8fd4\u56de");
      // Leaving from form 7 also sets paintState 1 and changes the game's subState to 6, before
      // the common reset below.
      if (this.formState == 7) {
        this.paintState = 1;
        GameCanvas.instance.game.subState = 6;
      }
      LoginScreen self = this;
      // Resets both state machines and loginMode, so the next form 1 starts in user name mode in
      // step with its new choice group.
      self.advancedMode = false;
      self.paintState = 1;
      self.formState = 0;
      self.menuIndex = 0;
      self.loginMode = 0;

      Main.disp.setCurrent(GameCanvas.instance);
      // The form is emptied after the canvas is made current again.
      self.form.deleteAll();
    }
    else if (command == this.confirmCommand) {
      ServerRequest request = null;
      switch (this.formState) {
      case 1:
        // The password is read for both modes, while the first field is read as either a name or
        // an ID depending on loginMode.
        this.password = this.passwordField.getString();
        if (this.loginMode == 0) {
          this.userName = this.nameField.getString();

          // Rejects an empty field, a name under 3 characters or a password under 6; the alert
          // reports the first failing check in that order.
          if ((this.userName.equals("")) || (this.password.equals("")) || (this.userName.length() < 3) || (this.password.length() < 6))
          {
            Alert alert = new Alert("\u8b66\u544a", null, null, AlertType.INFO);
            if (this.userName.equals("")) {
              alert.setString("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a");
            } else if (this.password.equals("")) {
              alert.setString("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            } else if (this.userName.length() < 3) {
              alert.setString("\u8bf7\u8f93\u51653~14\u4f4d\u7528\u6237\u540d");
            } else if (this.password.length() < 6) {
              alert.setString("\u8bf7\u8f93\u51656~20\u4f4d\u5bc6\u7801");
            }
            // Three-second alert; once it ends, the display returns to the form so the user can
            // correct the input.
            alert.setTimeout(3000);
            Main.disp.setCurrent(alert);
          } else {
            this.formState = 3;
            this.requestType = 1;

            // The request is created and sent before the waiting form is shown.
            ServerRequest serverRequest = new ServerRequest(this);
            serverRequest.send(this.requestType);

            showForm(this.formState);

            // In name mode the user ID is cleared and the account saved only after the request is
            // sent.
            this.userId = "";

            saveAccount();
          }
        } else if (this.loginMode == 1)
        {
          this.userId = this.nameField.getString();

          // In ID mode only emptiness is checked for the ID; its field is NUMERIC and at most 14
          // characters.
          if ((this.userId.equals("")) || (this.password.equals("")) || (this.password.length() < 6))
          {
            Alert alert = new Alert("\u8b66\u544a", null, null, AlertType.INFO);
            if (this.userId.equals("")) {
              alert.setString("\u7528\u6237ID\u4e0d\u80fd\u4e3a\u7a7a");
            } else if (this.password.equals("")) {
              alert.setString("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            } else if (this.password.length() < 6) {
              alert.setString("\u8bf7\u8f93\u51656~20\u4f4d\u5bc6\u7801");
            }
            alert.setTimeout(3000);
            Main.disp.setCurrent(alert);
          } else {
            this.formState = 3;
            this.requestType = 8;

            // In ID mode the account is saved before the request rather than after it.
            saveAccount();

            ServerRequest serverRequest = new ServerRequest(this);
            serverRequest.send(this.requestType);

            showForm(this.formState);
          }

        }

        break;
      case 2:
        this.userName = this.nameField.getString();
        this.password = this.passwordField.getString();
        this.confirmPassword = this.confirmPasswordField.getString();
        this.phone = this.phoneField.getString();
        // Checks run in the order of the alert chain below, so a two-letter name together with
        // mismatched passwords reports the name length, not the mismatch.
        if ((this.userName.equals("")) || (this.password.equals("")) || (this.confirmPassword.equals("")) || (!this.password.equals(this.confirmPassword)) || (this.userName.length() < 3) || (this.password.length() < 6) || (this.confirmPassword.length() < 6))
        {
          Alert alert = new Alert("\u8b66\u544a", null, null, AlertType.INFO);
          if (this.userName.equals("")) {
            alert.setString("\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a");
          } else if (this.password.equals("")) {
            alert.setString("\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
          } else if (this.confirmPassword.equals("")) {
            alert.setString("\u786e\u8ba4\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
          } else if (this.userName.length() < 3) {
            alert.setString("\u8bf7\u8f93\u51653~14\u4f4d\u7528\u6237\u540d");
          } else if (this.password.length() < 6) {
            alert.setString("\u8bf7\u8f93\u51656~20\u4f4d\u5bc6\u7801");
          } else if (this.confirmPassword.length() < 6) {
            alert.setString("\u8bf7\u8f93\u51656~20\u4f4d\u5bc6\u7801");
          } else if (!this.password.equals(this.confirmPassword)) {
            alert.setString("\u4e24\u6b21\u5bc6\u7801\u4e0d\u540c");
          }
          alert.setTimeout(3000);
          Main.disp.setCurrent(alert);
        } else {
          this.formState = 3;
          this.requestType = 4;
          request = new ServerRequest(this);
          request.send(this.requestType);

          showForm(this.formState);
        }
        break;
      // Confirming forms 3, 6 and 7 does nothing; they carry no confirm command anyway.
      case 3:
        break;
      case 4:
        // Confirming form 4 only moves on to form 5, without a request.
        this.formState = 5;
        showForm(this.formState);
        break;
      case 5:
        // Confirming form 5 sends request type 5 and shows the waiting form; form 8 below does the
        // same with type 7.
        this.formState = 3;
        this.requestType = 5;
        request = new ServerRequest(this);
        request.send(this.requestType);

        showForm(this.formState);
        break;
      case 6:
        break;
      case 7:
        break;
      case 8:
        this.formState = 3;
        this.requestType = 7;
        request = new ServerRequest(this);
        request.send(this.requestType);
        showForm(this.formState);
      }
    }
  }

  /**
   * Handles one key for the current paintState; keys 8 and KeyMapper.KEY_CODE_F act as confirm,
   * KEY_CODE_G acts as back, 1 and 6 move up and down in lists and 2 and 5 move between the yes/no
   * options.
   */
  protected final void handleKey(int key) {
    switch (this.paintState)
    {
    case 1:
      LoginScreen self;
      if (key == 8 || key == KeyMapper.KEY_CODE_F) {
        // Chooses by comparing the label with the literal held at index 0 of loginMenuItems; the
        // second branch matches index 1.
        if (this.loginMenuItems[this.menuIndex].equals("\u767b\u9646")) {
          self = this;
          RecordStore recordStore = null;
          RecordEnumeration recordEnumeration = null;
          Object record = null;
          try
          {
            // Loads the stored account so the form shows it filled in; false means a missing store
            // is not created but raises RecordStoreNotFoundException, which is only logged.
            recordStore = RecordStore.openRecordStore(self.recordStoreName, false);
            recordEnumeration = recordStore.enumerateRecords(null, null, false);
            if (recordEnumeration.hasNextElement())
            {
              // Only the first enumerated record is read; saveAccount keeps the store to one
              // record.
              int recordId = recordEnumeration.nextRecordId();
              record = recordStore.getRecord(recordId);
            }
            recordStore.closeRecordStore();
          } catch (RecordStoreFullException e) {
            e.printStackTrace();
          } catch (RecordStoreNotFoundException e) {
            System.out.println("RMS\u8bb0\u5f55" + self.recordStoreName + "\u4e0d\u5b58\u5728");
          } catch (RecordStoreException e) {
            e.printStackTrace();
          }
          if (record != null) {
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream((byte[])record);
            DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
            try {
              // Reads the three strings in the same order saveAccount writes them: name, password,
              // user ID.
              self.userName = dataInputStream.readUTF();
              self.password = dataInputStream.readUTF();
              self.userId = dataInputStream.readUTF();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }

          this.formState = 1;
          this.form = new Form("\u7528\u6237\u767b\u9646");
          showForm(this.formState);
        } else if (this.loginMenuItems[this.menuIndex].equals("\u6ce8\u518c")) {
          this.formState = 2;
          this.form = new Form("\u6ce8\u518c\u7528\u6237");
          // Registration always starts from empty fields, unlike login, which reuses the stored
          // values.
          this.phone = "";
          this.confirmPassword = "";
          this.password = "";
          this.userName = "";
          showForm(this.formState);
        }
        // The back command is added after showForm has made the form current, and it stays on the
        // form until a new Form replaces it.
        this.backCommand = new Command("\u8fd4\u56de", 8, 1);
        this.form.addCommand(this.backCommand);
      }
      else if (key == 1) {
        // Selection is clamped to the menu bounds and does not wrap.
        if (this.menuIndex > 0) {
          this.menuIndex -= 1;
        }
      } else if (key == 6) {
        if (this.menuIndex < this.loginMenuItems.length - 1) {
          this.menuIndex += 1;
        }
      }
      else if (key == KeyMapper.KEY_CODE_G)
      {
        returnToMain();
      }
      break;
    case 3:
      if (key == KeyMapper.KEY_CODE_G) {
        // Back from a child row moves one level up: it finds the row whose id is this row's parent
        // and lists that row's siblings by using its parent id. A back on a top-level row leaves
        // the shop.
        int selectedType = Short.parseShort(this.shopItems[this.selectedIndex][1]);
        if (selectedType > 0) {
          // There is no break, so filterShopItems runs once for every row that has the matching
          // id.
          for (int i = 0; (this.menuTable != null) && (i < this.menuTable.length); ++i) {
            if (Short.parseShort(this.menuTable[i][0]) == selectedType) {
              this.selectedMenuId = Short.parseShort(this.menuTable[i][1]);
              filterShopItems();
            }
          }
        }
        else {
          returnToMain();
        }

        return;
      }if ((key == 8) || (key == KeyMapper.KEY_CODE_F)) {
        short listX2 = Short.parseShort(this.shopItems[this.selectedIndex][0]);
        // A top-level row becomes the remembered type for pricing its children.
        if (Short.parseShort(this.shopItems[this.selectedIndex][1]) == 0) {
          this.selectedItemType = listX2;
        }

        // A top-level row whose id has no itemCounts entry is rejected with an alert and nothing
        // changes.
        if ((!isOwned((short)listX2)) && (Short.parseShort(this.shopItems[this.selectedIndex][1]) == 0))
        {
          GameCanvas.instance.showAlert("\u6b64\u670d\u52a1\u672a\u5f00\u653e", false);
          return;
        }if (hasMenuEntry((int)listX2)) {
          this.selectedMenuId = ((short)listX2);
          filterShopItems();
        } else {
          if (Short.parseShort(this.shopItems[this.selectedIndex][1]) == 0) {
            // Leaf price: a top-level row uses its own id, a child row uses the remembered
            // top-level type.
            this.itemPrice = getOwnedCount(Short.parseShort(this.shopItems[this.selectedIndex][0]));
          } else {
            this.itemPrice = getOwnedCount(this.selectedItemType);
          }

          boolean numberFormatExceptioncanBuy = true;
          // Compared against coins; when coins are short an alert is shown and paintState stays 3.
          if (this.coins < this.itemPrice) {
            GameCanvas.instance.showAlert("\u4f60\u7684\u4e50\u5e01\u4e0d\u591f", false);

            numberFormatExceptioncanBuy = false;
          }

          if (numberFormatExceptioncanBuy)
          {
            // Kind 2 items need the equipment slot named by column 4 to be filled: 1 to 4 map to
            // equipmentSlots[0] to [3], and any other value skips the check.
            byte listX2s = Byte.parseByte(this.shopItems[this.selectedIndex][3]);

            if (listX2s == 2) {
              byte x2 = Byte.parseByte(this.shopItems[this.selectedIndex][4]);
              if (x2 == 1) {
                if (Game.equipmentSlots[0] == null) {
                  GameCanvas.instance.showAlert("\u4f60\u6ca1\u6709\u88c5\u5907\u4e3b\u6b66\u5668", false); return;
                }
              }
              else if (x2 == 2) {
                if (Game.equipmentSlots[1] == null) {
                  GameCanvas.instance.showAlert("\u4f60\u6ca1\u6709\u88c5\u5907\u526f\u6b66\u5668", false); return;
                }
              }
              else if (x2 == 3) {
                if (Game.equipmentSlots[2] == null) {
                  GameCanvas.instance.showAlert("\u4f60\u6ca1\u6709\u88c5\u5907\u9632\u5177", false); return;
                }
              }
              else if (x2 == 4)
              {
                if (Game.equipmentSlots[3] == null) {
                  GameCanvas.instance.showAlert("\u4f60\u6ca1\u6709\u88c5\u5907\u9996\u9970", false); return;
                }
              }

            }

            // The price is looked up again with the same rule before the confirmation text is
            // built.
            if (Short.parseShort(this.shopItems[this.selectedIndex][1]) == 0) {
              this.itemPrice = getOwnedCount(Short.parseShort(this.shopItems[this.selectedIndex][0]));
            } else {
              this.itemPrice = getOwnedCount(this.selectedItemType);
            }

            // Wraps the buy text, with the price appended, on CRLF and to 20 pixels less than the
            // screen width.
            this.wrappedLines = Tools.splitAndWrap(getBuyInfo() + "\uff08\u9700\u82b1\u8d39\u4e50\u5e01" + this.itemPrice + "\uff09", "\r\n", GameCanvas.instance.getWidth() - 20);

            this.paintState = 4;
            // The confirmation opens with the first option selected.
            this.confirmIndex = 0;
          }
        }
      } else if (key == 1) {
        if (this.selectedIndex > 0) {
          this.selectedIndex = ((byte)(this.selectedIndex - 1));
        }
      } else if (key == 6)
        if (this.selectedIndex < this.shopItems.length - 1)
          this.selectedIndex = ((byte)(this.selectedIndex + 1));
      break;
    case 4:
      // Back from the confirmation returns to the list without sending anything.
      if (key == KeyMapper.KEY_CODE_G) {
        this.paintState = 3;
      }
      else if ((key == 8) || (key == KeyMapper.KEY_CODE_F)) {
        if (this.confirmIndex == 0) {
          this.paintState = 5;

          // The result text is prepared before the request is sent; paintState is set to 5 here,
          // and paintState 6 draws resultLines.
          this.resultLines = Tools.splitAndWrap(getBuyOk(), "\r\n", GameCanvas.instance.getWidth() - 20);

          // Records which item type is being bought before sending request type 6.
          this.lastItemId = this.selectedItemType;
          this.requestType = 6;
          ServerRequest serverRequest = new ServerRequest(this);
          serverRequest.send(this.requestType);
        } else {
          this.paintState = 3;
        }
      } else if (key == 2) {
        // Moves between the two options, clamped at both ends.
        if (this.confirmIndex > 0)
          this.confirmIndex = ((byte)(this.confirmIndex - 1));
      } else if (key == 5)
        if (this.confirmIndex < this.yesNoOptions.length - 1)
          this.confirmIndex = ((byte)(this.confirmIndex + 1));
      break;
    case 5:
      // Keys are ignored while paintState is 5.
      break;
    // In states 6 and 7 any key returns to the shop list.
    case 7:
      this.paintState = 3;
      break;
    case 6:
      this.paintState = 3;
    }
  }

  /**
   * Draws a shared background and header band, then the screen for paintState. Anchor values come
   * from Graphics: 17 is top-centre, 20 top-left, 24 top-right, 36 bottom-left and 33
   * bottom-centre.
   */
  public final void paint(Graphics graphics) {
    graphics.setColor(923716);
    graphics.fillRect(0, 0, GameCanvas.instance.getWidth(), GameCanvas.instance.getHeight());
    graphics.setColor(1055021);
    graphics.fillRect(0, 0, GameCanvas.instance.getWidth(), 16);
    graphics.setColor(14074562);
    graphics.drawLine(0, 16, GameCanvas.instance.getWidth(), 16);
    graphics.setColor(6194324);
    graphics.drawLine(0, 17, GameCanvas.instance.getWidth(), 17);
    graphics.drawLine(0, 18, GameCanvas.instance.getWidth(), 18);
    switch (this.paintState) {
    case 1:
      graphics.setColor(16776960);
      graphics.drawString("\u4e50\u5e01\u8d2d\u4e70", GameCanvas.instance.getWidth() >> 1, 1, 17);

      // Leaves vertical space for the menu entries with 10-pixel gaps: with height 320, fontHeight
      // 16 and two entries, 320 - 64 - 10 - 3 = 243, so the first entry sits at 121 + 32 = 153 and
      // the second at 179.
      int midW = GameCanvas.instance.getHeight() - (this.loginMenuItems.length + 2) * Tools.fontHeight - (this.loginMenuItems.length - 1) * 10 - 3;

      int midY = midW / 2 + 2 * Tools.fontHeight;

      for (int i = 0; i < this.loginMenuItems.length; ++i) {
        if (i == this.menuIndex) {
          Tools.drawOutlinedString(graphics, this.loginMenuItems[i], GameCanvas.instance.getWidth() >> 1, midY + (Tools.fontHeight + 10) * i, 14902310, 16777215, 17);
        }
        else
        {
          graphics.setColor(16777215);
          graphics.drawString(this.loginMenuItems[i], GameCanvas.instance.getWidth() >> 1, midY + (Tools.fontHeight + 10) * i, 17);
        }

      }

      if (this.tips != null) {
        int newTipY = 21;
        // A new tip starts only after scrollIntervalMs has passed since the last one finished and
        // none is scrolling; since lastScrollTime starts at 0, the first paint starts one.
        if (GameCanvas2.now() - this.lastScrollTime > this.scrollIntervalMs) {
          if (!this.tipScrolling) {
            // Pre-increment then modulo, so with tipIndex starting at 0 and two tips the first tip
            // shown is index 1 and then they alternate.
            this.tipIndex = (++this.tipIndex % this.tips.length);
            this.tipScrolling = true;
            this.currentTip = this.tips[this.tipIndex];
          }

        }

        if (this.currentTip != null) {
          int startX = GameCanvas.instance.getWidth();

          int tipWidth = Tools.font.stringWidth(this.currentTip);

          // Moves the tip scrollSpeed pixels left per frame from the right edge; a 400-pixel tip
          // on a 240-pixel screen passes fully after the offset exceeds 640, about 321 frames.
          this.scrollOffset += this.scrollSpeed;
          boolean finished = false;
          int tipX;
          // After scrollRepeats passes the next frame marks it finished; the frame that resets the
          // offset draws nothing.
          if (this.scrollRepeatCount < this.scrollRepeats) {
            if (this.scrollOffset > GameCanvas.instance.getWidth() + tipWidth) {
              this.scrollRepeatCount += 1;
              this.scrollOffset = 0;
            } else {
              tipX = startX - this.scrollOffset;
              graphics.setColor(16777215);
              graphics.drawString(this.currentTip, tipX, newTipY, 20);
            }
          }
          else {
            finished = true;
          }

          // On finish, all scroll fields are reset and the time is stamped, which starts the
          // interval wait for the next tip.
          this.textScrollDone = finished;
          if (this.textScrollDone) {
            this.currentTip = null;
            this.textScrollDone = false;
            this.scrollRepeatCount = 0;
            this.scrollOffset = 0;
            this.tipScrolling = false;
            this.lastScrollTime = GameCanvas2.now();
          }
        }
      }

      break;
    case 3:
      graphics.setColor(12508403);
      graphics.drawString("\u4e50\u5e01\u8d2d\u4e70", GameCanvas.instance.getWidth() / 2, 1, 17);

      int originalClipX = graphics.getClipX();
      int originalClipY = graphics.getClipY();
      int originalClipWidth = graphics.getClipWidth();
      int originalClipHeight = graphics.getClipHeight();

      // Clips drawing to the list box so rows shifted by scrollOffsetY do not draw over the header
      // or footer.
      graphics.setClip(this.listX, this.listY, this.listWidth, this.listViewHeight);

      // Keep the selected row inside the visible list area, scrolling by whole rows.
      if (this.selectedIndex >= 0) {
        int itemTop = this.listY + this.selectedIndex * this.rowHeight + this.scrollOffsetY;
        int itemBottom = this.listY + this.selectedIndex * this.rowHeight + Tools.fontHeight + this.scrollOffsetY;

        int viewTop = this.listY;
        int viewBottom = this.listY + this.listViewHeight;
        if (itemTop < viewTop) {
          // Scrolls down by whole rows, rounding up: with rowHeight 18, listY 30, offset -54 and
          // index 2, itemTop is 12, so one row is added and the offset becomes -36.
          this.scrollOffsetY = ((short)(this.scrollOffsetY + ((viewTop - itemTop) / this.rowHeight + ((viewTop - itemTop) % this.rowHeight > 0 ? 1 : 0)) * this.rowHeight));
        }
        else if (itemBottom > viewBottom) {
          // With listViewHeight 252 and index 14 at offset 0, itemBottom is 298 against 282, so a
          // 16-pixel overlap rounds up to one row and the offset becomes -18.
          int h = (itemBottom - viewBottom) / this.rowHeight + ((itemBottom - viewBottom) % this.rowHeight > 0 ? 1 : 0);
          this.scrollOffsetY = ((short)(this.scrollOffsetY - (short)(h * this.rowHeight)));
        }

      }

      // Rows are drawn at their unscrolled positions, and the translation shifts them; it is
      // undone right after the loop.
      graphics.translate(0, this.scrollOffsetY);
      if (this.shopItems != null) {
        for (int i = 0; i < this.shopItems.length; ++i) {
          if (this.selectedIndex == i)
          {
            Tools.drawOutlinedString(graphics, this.shopItems[i][2], this.listX + 2, this.listY + this.rowHeight * i, 16742400, 16777215, 20);
          }
          else
          {
            // A top-level row whose id has no itemCounts entry is drawn in the dimmed colour.
            if ((Short.parseShort(this.shopItems[i][1]) == 0) && (!isOwned((short)Short.parseShort(this.shopItems[i][0]))))
            {
              graphics.setColor(13421772);
            } else {
              graphics.setColor(16777215);
            }
            graphics.drawString(this.shopItems[i][2], this.listX + 2, this.listY + this.rowHeight * i, 20);
          }

          // A price is shown only for rows without children that are either child rows or
          // available top-level rows.
          if ((!hasMenuEntry(Integer.parseInt(this.shopItems[i][0]))) && ((Short.parseShort(this.shopItems[i][1]) > 0) || (isOwned((short)Short.parseShort(this.shopItems[i][0])))))
          {
            graphics.setColor(16777215);
            if (Integer.parseInt(this.shopItems[i][1]) > 0) {
              // Child rows all show the remembered top-level type's price, matching the price used
              // when buying.
              graphics.drawString(String.valueOf(getOwnedCount(this.selectedItemType)) + "\u4e50\u5e01", this.listX + this.listWidth - 5, this.listY + this.rowHeight * i, 24);
            }
            else
            {
              graphics.drawString(String.valueOf(getOwnedCount(Integer.parseInt(this.shopItems[i][0]))) + "\u4e50\u5e01", this.listX + this.listWidth - 5, this.listY + this.rowHeight * i, 24);
            }

          }

        }

      }

      graphics.translate(0, -this.scrollOffsetY);

      int j = this.rowHeight;
      // The scroll bar appears only when all rows are taller than the view box.
      if (this.shopItems.length * j > this.listViewHeight) {
        graphics.setColor(this.scrollBarColor);
        graphics.fillRect(this.listX + this.listWidth - 5, this.listY + 1, 5, this.listViewHeight - 1);

        graphics.setColor(this.scrollThumbColor);
        graphics.drawLine(this.listX + this.listWidth - 4, this.listY + 1 + 2, this.listX + this.listWidth - 4 + 2, this.listY + 1 + 2);

        graphics.drawLine(this.listX + this.listWidth - 4 + 1, this.listY + 1 + 1, this.listX + this.listWidth - 4 + 1, this.listY + 1 + 1);

        graphics.drawLine(this.listX + this.listWidth - 4, this.listY + this.listViewHeight - 3, this.listX + this.listWidth - 4 + 2, this.listY + this.listViewHeight - 3);

        graphics.drawLine(this.listX + this.listWidth - 4 + 1, this.listY + this.listViewHeight - 2, this.listX + this.listWidth - 4 + 1, this.listY + this.listViewHeight - 2);

        if (this.shopItems != null) {
          // Track length between the two arrow marks, less 3: with listViewHeight 252 it is 243.
          int listHeight = this.listY + this.listViewHeight - 3 - (this.listY + 3);

          listHeight -= 3;

          int thumbHeight = this.shopItems.length - 1 + 1;

          // Thumb length is the visible fraction of the list: 252 * 243 / (20 rows * 18) = 170.
          int thumbHeight2 = this.listViewHeight * listHeight / (thumbHeight * j);
          if (thumbHeight2 > listHeight) {
            thumbHeight2 = listHeight;
          }

          // Thumb offset follows the rows scrolled: at offset -108 with 20 rows, 243 * 108 / 18 /
          // 20 gives 72 pixels.
          int step = listHeight * Math.abs(this.scrollOffsetY) / j / thumbHeight;

          graphics.fillRect(this.listX + this.listWidth - 4, this.listY + 1 + 4 + step, 3, thumbHeight2);
        }

      }

      // Restores the clip saved before the list so the footer below draws across the full screen.
      graphics.setClip(originalClipX, originalClipY, originalClipWidth, originalClipHeight);

      // Finds the menuTable row of the selected item and keeps its index in menuIndex so the
      // matching note is shown below.
      for (int k = 0; (this.menuTable != null) && (k < this.menuTable.length); ++k) {
        if (Short.parseShort(this.menuTable[k][0]) != Short.parseShort(this.shopItems[this.selectedIndex][0])) continue; this.menuIndex = k;
        break;
      }

      graphics.setColor(2504026);
      graphics.fillRect(0, GameCanvas.instance.getHeight() - Tools.fontHeight, GameCanvas.instance.getWidth(), Tools.fontHeight);

      // An empty note string skips the note bar text entirely.
      if (!this.noteTexts[this.menuIndex].equals("")) {
        String noteText = this.noteTexts[this.menuIndex];
        int screenHeight = GameCanvas.instance.getHeight();
        int margin = 4;
        String text = noteText;
        Graphics noteGraphics = graphics;
        LoginScreen self = this;
        int resetValue = 0;
        byte step = 1;
        noteGraphics.setColor(16777215);
        // Drawn bottom-left at the screen height, inside the bar filled above.
        noteGraphics.drawString(text, margin + self.noteScrollX, screenHeight, 36);
        // Long notes pause, then scroll left until their end is visible.
        if (margin + self.noteScrollX + Tools.font.stringWidth(text) > GameCanvas.instance.getWidth())
        {
          // The pause counts up to 20 frames, then the text moves 1 pixel per frame until its end
          // fits, and the counter is reset to 0.
          if (self.noteScrollDelay < 20) {
            self.noteScrollDelay += step;
          } else {
            self.noteScrollX -= step;

            if (margin + self.noteScrollX + Tools.font.stringWidth(text) <= GameCanvas.instance.getWidth())
            {
              self.noteScrollDelay = ((short)resetValue);
            }
          }
        }
        else if (self.noteScrollDelay < 20)
          self.noteScrollDelay += step;
        else if (self.noteScrollX < 0) {
          self.noteScrollX = ((short)resetValue);
          self.noteScrollDelay = ((short)resetValue);
        }
      }
      int screenWidth = GameCanvas.instance.getWidth();
      String coinText = "\u4f60\u7684\u4e50\u5e01:" + this.coins;
      j = 24;
      graphics.setColor(16777215);
      // The coin count is right-aligned two text rows above the bottom edge.
      graphics.drawString(coinText, screenWidth - 2, GameCanvas.instance.getHeight() - (Tools.fontHeight << 1), j);
      break;
    case 4:
      graphics.setColor(16777215);

      int midY1 = this.wrappedLines.length;
      int y3 = Tools.fontHeight;
      // Centres the wrapped lines vertically: with height 320, fontHeight 16 and three lines, the
      // first bottom edge is 16 + (320 - 80) / 2 = 136, then 152 and 168.
      y3 += (GameCanvas.instance.getHeight() - (midY1 + 2) * Tools.fontHeight) / 2;

      int length = midY1;
      for (int i = 0; i < length; ++i) {
        graphics.drawString(this.wrappedLines[i], 10, y3, 36);
        y3 += Tools.fontHeight;
      }

      for (int i = 0; (this.yesNoOptions != null) && (i < this.yesNoOptions.length); ++i) {
        if (this.confirmIndex == i) {
          // Options sit at the bottom right, the first one three character widths from the edge
          // and the second one character width from it.
          Tools.drawOutlinedString(graphics, this.yesNoOptions[i], GameCanvas.instance.getWidth() - Tools.font.stringWidth("\u5b57\u5b57\u5b57") + Tools.font.stringWidth("\u5b57\u5b57") * i, GameCanvas.instance.getHeight() - 1, 16742400, 16777215, 36);
        }
        else
        {
          graphics.setColor(16777215);
          graphics.drawString(this.yesNoOptions[i], GameCanvas.instance.getWidth() - Tools.font.stringWidth("\u5b57\u5b57\u5b57") + Tools.font.stringWidth("\u5b57\u5b57") * i, GameCanvas.instance.getHeight() - 1, 36);
        }

      }

      break;
    case 5:
      graphics.setColor(16777215);
      graphics.drawString("\u53d1\u9001\u4e2d...", 10, GameCanvas.instance.getHeight() / 2, 36);
      break;
    case 6:
      graphics.setColor(16777215);

      int midY2 = this.resultLines.length;
      int y2 = Tools.fontHeight;
      y2 += (GameCanvas.instance.getHeight() - (midY2 + 2) * Tools.fontHeight) / 2;

      int height = midY2; int r = 0;
      for (; r < height; ++r) {
        graphics.drawString(this.resultLines[r], 10, y2, 36);
        y2 += Tools.fontHeight;
      }

      // The result lines are centred the same way as in state 4, with a fixed hint line centred at
      // the bottom.
      graphics.drawString("\u6309\u4efb\u610f\u952e\u8fd4\u56de", GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight(), 33);
      break;
    case 7:
      graphics.drawString("\u6309\u4efb\u610f\u952e\u8fd4\u56de", GameCanvas.instance.getWidth() / 2, GameCanvas.instance.getHeight(), 33);
    }
  }

  /**
   * Drops the game's help panel and sets its subState to 4, which is how both the menu and the
   * top-level shop list are left.
   */
  private static void returnToMain()
  {
    GameCanvas.instance.game.helpPanel = null;
    GameCanvas.instance.game.subState = 4;
  }

  /**
   * Stores userName, password and userId as three UTF strings in a single record.
   */
  private void saveAccount() {
    RecordStore recordStore = null;
    ByteArrayOutputStream byteArrayOutputStream = null;
    DataOutputStream dataOutputStream = null;
    try {
      // Recreate the store so it only ever holds the current account.
      recordStore = RecordStore.openRecordStore(this.recordStoreName, true);
      // The store must be closed before deleteRecordStore succeeds, which is why it is opened,
      // closed, deleted and then opened again.
      recordStore.closeRecordStore();
      RecordStore.deleteRecordStore(this.recordStoreName);
      recordStore = RecordStore.openRecordStore(this.recordStoreName, true);
    } catch (RecordStoreFullException e) {
      e.printStackTrace();
    } catch (RecordStoreNotFoundException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }

    byteArrayOutputStream = new ByteArrayOutputStream();
    dataOutputStream = new DataOutputStream(byteArrayOutputStream);
    try {
      // writeUTF needs non-null strings, so all three fields must be set before this call.
      dataOutputStream.writeUTF(this.userName);
      dataOutputStream.writeUTF(this.password);
      dataOutputStream.writeUTF(this.userId);
      byte[] recordData = byteArrayOutputStream.toByteArray();
      // The record is added to the freshly created store, so it is the store's only record.
      recordStore.addRecord(recordData, 0, recordData.length);
      recordStore.closeRecordStore();
      System.out.println("\u5b58\u50a8\u767b\u9646\u5e10\u53f7\u8bb0\u5f55");
    } catch (IOException e) {
      e.printStackTrace();
    } catch (RecordStoreNotOpenException e) {
      e.printStackTrace();
    } catch (RecordStoreFullException e) {
      e.printStackTrace();
    } catch (RecordStoreException e) {
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds form 1 when the login mode changes, recreating the fields from the stored fields, so
   * text typed into the old fields but not yet confirmed is lost.
   */
  public final void itemStateChanged(Item item) {
    // Returns without handling the change when GameCanvas2.checkSeal1() is true.
    if (GameCanvas2.checkSeal1()) return;

    if (item.equals(this.loginModeGroup)) {
      this.loginMode = ((byte)this.loginModeGroup.getSelectedIndex());
      this.form.deleteAll();
      // The choice group is appended again first, so it stays at the top with its selection kept.
      this.form.append(this.loginModeGroup);
      switch (this.loginMode) {
      case 0:
        this.nameField = new TextField("\u7528\u6237\u540d", this.userName, 14, 0);
        this.passwordField = new TextField("\u5bc6\u7801", this.password, 20, 65536);
        this.form.append(this.nameField);
        this.form.append(this.passwordField);
        break;
      case 1:
        // In ID mode the first field uses constraint 2, NUMERIC, and starts from userId instead of
        // userName.
        this.nameField = new TextField("\u7528\u6237ID", this.userId, 14, 2);
        this.passwordField = new TextField("\u5bc6\u7801", this.password, 20, 65536);
        this.form.append(this.nameField);
        this.form.append(this.passwordField);
      }
    }
  }

  /**
   * Reads the config text and fills menuTable and the parallel note, buy-info and buy-OK arrays;
   * row i of menuTable pairs with index i of each array, so the sections must list entries in the
   * same order.
   */
  public final void parseConfig(String content) {
    if (GameCanvas2.checkSeal18()) return;
    String text = Tools.readTextFile(content);

    this.menuTable = Tools.readStringMatrix(text, "menu:", "end", "=");

    this.noteTexts = Tools.readSection(text, "note:", "end", "=");

    this.buyInfoTexts = Tools.readSection(text, "buyInfo:", "end", "=");

    this.buyOkTexts = Tools.readSection(text, "buyOK:", "end", "=");

    Tools.readShortArray(text, "buyCount:", "end", "=");

    // Keeps the argument as passed, not the text read from it.
    this.noticeText = content;
  }

  /**
   * Lists the menuTable rows whose parent id equals selectedMenuId, selects the first one and sets
   * the price from it.
   */
  public final void filterShopItems() {
    if (GameCanvas2.checkSeal18()) return;

    Vector filteredItems = new Vector(1, 1);
    for (int i = 0; (this.menuTable != null) && (i < this.menuTable.length); ++i) {
      if (Short.parseShort(this.menuTable[i][1]) == this.selectedMenuId)
        filteredItems.addElement(this.menuTable[i]);
    }
    // When no row matches, the previous shopItems list is kept, but the selection still resets to
    // 0.
    if (filteredItems.size() > 0) {
      this.shopItems = new String[filteredItems.size()][];
      filteredItems.copyInto(this.shopItems);
    }

    this.selectedIndex = 0;
    // A top-level first row becomes the remembered type and sets its own price; a child first row
    // is priced by its own id.
    if (Short.parseShort(this.shopItems[this.selectedIndex][1]) == 0) {
      this.selectedItemType = Short.parseShort(this.shopItems[this.selectedIndex][0]);
      this.itemPrice = getOwnedCount(this.selectedItemType);
    } else {
      this.itemPrice = getOwnedCount(Short.parseShort(this.shopItems[this.selectedIndex][0]));
    }

    getNote();
  }

  /**
   * True when some row names itemId as its parent, meaning the item opens a sublist; returns false
   * when menuTable is null.
   */
  private boolean hasMenuEntry(int itemId)
  {
    if (this.menuTable != null)
      for (int i = 0; i < this.menuTable.length; ++i)
        if (Short.parseShort(this.menuTable[i][1]) == itemId)
          return true;
    return false;
  }

  /**
   * Returns the value paired with itemType in itemCounts, skipping null rows, and 0 when nothing
   * matches or when GameCanvas2.checkSeal18() is true.
   */
  private int getOwnedCount(int itemType) {
    if (GameCanvas2.checkSeal18()) return 0;
    if (this.itemCounts != null)
      for (int i = 0; i < this.itemCounts.length; ++i)
        if ((this.itemCounts[i] != null) && (this.itemCounts[i][0] == itemType))
          return this.itemCounts[i][1];
    return 0;
  }

  private String getBuyInfo()
  {
    for (int i = 0; i < this.menuTable.length; ++i)
    {
      // Matches ids as raw strings, so "07" and "7" do not match here even though the parsed
      // comparisons elsewhere treat them as equal; getNote and getBuyOk do the same.
      if (this.shopItems[this.selectedIndex][0].equals(this.menuTable[i][0])) {
        return this.buyInfoTexts[i];
      }
    }
    return null;
  }

  private String getNote() {
    for (int i = 0; i < this.menuTable.length; ++i)
    {
      if (this.shopItems[this.selectedIndex][0].equals(this.menuTable[i][0])) {
        return this.noteTexts[i];
      }
    }
    return null;
  }

  private String getBuyOk() {
    for (int i = 0; i < this.menuTable.length; ++i)
    {
      if (this.shopItems[this.selectedIndex][0].equals(this.menuTable[i][0])) {
        return this.buyOkTexts[i];
      }
    }
    return null;
  }

  /**
   * True when any itemCounts row has itemType as its first value; it is false when itemCounts is
   * null, and unlike getOwnedCount it does not skip null rows.
   */
  private boolean isOwned(short itemType) { boolean owned = false;

    for (int i = 0; (this.itemCounts != null) && (i < this.itemCounts.length); ++i) {
      if (itemType != this.itemCounts[i][0]) continue; owned = true;
    }

    return owned;
  }
}
