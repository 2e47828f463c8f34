/*
 * Collects a player's name and merges the pending score into the game canvas's five-entry
 * high-score table. Either command stores the name, reloads the saved records, inserts the score
 * and returns to the game canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

class HighScoreForm extends Form implements CommandListener {

    StringItem blankItem;
    TextField nameField;
    StringItem messageItem;
    Rich midlet;
    Command okCommand, backCommand;
    public HighScoreForm(Rich midlet) {
        super("");
        this.midlet = midlet;
        this.okCommand = new Command("确定", Command.OK, 1);
        this.backCommand = new Command("返回", Command.CANCEL, 1);
         // Any failure while building is only printed, so the form may be left with some items
         // missing.
         try {
            buildForm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buildForm() throws Exception {
        blankItem = new StringItem("", "");
        nameField = new TextField("", "", 15, TextField.ANY);
        messageItem = new StringItem("", "");
        messageItem.setLabel("");
        messageItem.setText("姓名长度不超过4个字");
        this.setTitle("恭喜进入积分榜");
        nameField.setLabel("输入姓名：");
        // The field was created with room for 15 characters; this lowers the limit to 4 while it
        // is still empty.
        nameField.setMaxSize(4);
        this.setCommandListener(this);
        this.addCommand(this.okCommand);
        this.addCommand(this.backCommand);
        this.append(nameField);
        this.append(messageItem);
    }

    // Inserts the score at the first slot it reaches and shifts the lower entries down.
    public void insertScore(int score, String name) {
        int[] tempScores = new int[6];
        String tempNames[] = new String[6];

        // Snapshot of the old table, which the shift loop reads after the live slots are
        // overwritten.
        for (int i = 0; i < 5; i++) {
            tempScores[i] = this.midlet.gameCanvas.highScores[i];
            tempNames[i] = this.midlet.gameCanvas.highNames[i];
        }

        int j = 0;
        while (j < 5) {
            // On a tie the new score goes above the equal entry. E.g. with a table of
            // 50,40,30,20,10, a score of 35 stops at j=2 and leaves j=3.
            if (score < tempScores[j]) {
                j++;
                continue;
            }
            midlet.gameCanvas.highScores[j] = score;
            midlet.gameCanvas.highNames[j] = name;
            j++;
            break;
        }

        // Continuing that example, slots 3 and 4 take the old 30 and 20, so 10 drops off; a score
        // below all five leaves j at 5 and changes nothing.
        for (int i = j; i < 5; i++) {
            midlet.gameCanvas.highScores[i] = tempScores[i - 1];
            midlet.gameCanvas.highNames[i] = tempNames[i - 1];
        }
    }

    public void commandAction(Command c, Displayable d) {
        // Back runs the same steps as OK, so the score is recorded either way.
        if (c == this.okCommand || c == this.backCommand) {
            midlet.gameCanvas.playerName = nameField.getString();
            // loadRecords resets the game, endFlag too, while no record is saved yet.
            int endFlag = midlet.gameCanvas.endFlag;
            midlet.gameCanvas.loadRecords();
            midlet.gameCanvas.endFlag = endFlag;
            insertScore(midlet.gameCanvas.pendingScore, midlet.gameCanvas.playerName);
            midlet.gameCanvas.subState = 4;
            this.midlet.showGame();
        }
    }

}
