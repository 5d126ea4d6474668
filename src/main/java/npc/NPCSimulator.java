/*
 * Runs an interactive tester for a dialogue script: the user types a script into the lower text
 * area, reloads it, and then walks the dialogue by ticking offered answers or typing a direct
 * question. checkScript parses the script into two shared lists, agent replies filed under a key
 * and user choices that link one key to the next, and reports the first problem found.
 * showAgentMessage shows a random reply for a key, falling back to the Y key, and refreshChoices
 * rebuilds one checkbox and label per choice filed under that key. Widgets sit at fixed
 * coordinates on null layouts, and problems surface in one shared modal MessageDialog.
 */
package npc;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

public class NPCSimulator extends Applet implements ActionListener,ItemListener {
    private boolean standalone = false;
    private String text1;
    private String text2;
    private BorderLayout borderLayout=new BorderLayout();
    private Panel choicePanel=new Panel();
    private Button reloadButton=new Button();
    private TextArea agentText=new TextArea("",0,0,TextArea.SCROLLBARS_VERTICAL_ONLY);
    private Label agentLabel=new Label();
    /**
     * Index-aligned with userMessages; refreshChoices rebuilds both together, and actionPerformed
     * relies on that to map a ticked box back to its choice.
     */
    private Vector choiceBoxes=new Vector();
    private Vector choiceLabels=new Vector();
    /**
     * Choices offered for the current key; replaced by showAgentMessage and empty until the first
     * reply is shown.
     */
    private Vector userMessages=new Vector();
    private Checkbox checkbox=new Checkbox();
    private Label blankLabel=new Label();
    private TextArea scriptArea=new TextArea();
    private MessageDialog messageDialog=new MessageDialog();
    /**
     * Every non-F line parsed by the last checkScript call, searched by key in pickAgentMessage.
     */
    private Vector agentMessages=new Vector();
    /**
     * Every F line from the last checkScript call, searched for the start choice, typed Z
     * questions and the choices under a key.
     */
    private Vector allUserMessages=new Vector();
    private Button answerButton=new Button();
    private TextField questionField = new TextField();
    private Button askButton=new Button();
    private Label questionLabel=new Label();
    private Button infoButton=new Button();
    private Image background;
    private ScrollPane scrollPane=new ScrollPane();
    private NPCPanel npcPanel;
    /**
     * Contents of info.txt joined with newlines, or empty if it could not be read.
     */
    private String infoText="";

    //Construct the applet
    public NPCSimulator() {
    }
    //Initialize the applet
    public void init() {
        try {
            // getImage returns at once and loads the picture lazily, so NPCPanel may paint before
            // the image size is known.
            URL url=NPCSimulator.class.getResource("background.jpg");
            background = Toolkit.getDefaultToolkit().getImage(url);
            // The panel must exist before buildComponents, which sets its layout and adds every
            // widget to it.
            npcPanel=new NPCPanel(background);
            buildComponents();
            // No script is loaded yet, so userMessages is empty and this only sizes the choice
            // panel to one empty row.
            refreshChoices();
            choicePanel.setBackground(new Color(47,61,89));
            infoText="";
            try {
              String s = null;
              // If the resource is missing, getResource returns null and the next call throws; the
              // inner catch keeps infoText empty and lets init finish.
              URL infourl=NPCSimulator.class.getResource("info.txt");
              URLConnection connection = infourl.openConnection();
              // readLine strips line endings, so one newline is appended back per line.
              try (BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                while ((s = in.readLine()) != null)  infoText+=s+"\n";
              }
            } catch (Exception e) {
              System.out.println("Fehler: Info-Datei nicht gefunden "+e.toString());
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Places every widget by absolute bounds, since choicePanel and npcPanel have null layouts,
     * then adds npcPanel to the applet with no constraint, which BorderLayout places in the
     * center.
     */
    private void buildComponents() throws Exception {
        choicePanel.setLayout(null);
        npcPanel.setLayout(null);

        // ##############################
        // Agent
        // ##############################

        agentText.setBackground(new Color(47,61,89));
        agentText.setEditable(false);
        agentText.setFont(new Font("Dialog", Font.BOLD, 11));
        agentText.setForeground(Color.white);
        agentText.setText("<Agent-Text>");
        agentText.setBounds(new Rectangle(70, 10, 580, 40));
        agentLabel.setBackground(new Color(47,61,89));
        agentLabel.setFont(new Font("Dialog", Font.BOLD, 11));
        agentLabel.setForeground(Color.white);
        agentLabel.setText("Agent:");
        agentLabel.setBounds(new Rectangle(7, 20, 57, 23));

        // ##############################
        // Script
        // ##############################

        reloadButton.setActionCommand("Reload NPC-Script");
        reloadButton.setFont(new Font("Dialog", Font.PLAIN, 10));
        reloadButton.setLabel("NPC-Script testen (neu laden)");
        reloadButton.setBounds(new Rectangle(10, 335, 200, 18));
        reloadButton.addActionListener(this);
        scriptArea.setBackground(new Color(47,61,89));
        scriptArea.setFont(new Font("Dialog", Font.BOLD, 11));
        scriptArea.setForeground(Color.white);
        scriptArea.setText("<NPC-Script>");
        scriptArea.setBounds(new Rectangle(10, 360, 640, 200));

        // ##############################
        // Frage
        // ##############################

        answerButton.setBounds(new Rectangle(10, 310, 131, 16));
        answerButton.setFont(new Font("Dialog", Font.PLAIN, 10));
        answerButton.setLabel("Antwort ausw\u00e4hlen");
        answerButton.addActionListener(this);
        questionField.setFont(new Font("Dialog", Font.PLAIN, 10));
        questionField.setBounds(new Rectangle(250, 310, 297, 18));
        askButton.setLabel("Frage stellen");
        askButton.setBounds(new Rectangle(550, 310, 100, 18));
        askButton.addActionListener(this);

        questionLabel.setBackground(new Color(47,61,89));
        questionLabel.setFont(new Font("Dialog", Font.BOLD, 11));
        questionLabel.setForeground(Color.white);
        questionLabel.setText("Frage stellen:");
        questionLabel.setBounds(new Rectangle(169, 310, 80, 16));
        infoButton.setFont(new Font("Dialog", Font.PLAIN, 10));
        infoButton.setLabel("Info");
        infoButton.setBounds(new Rectangle(220, 335, 70, 18));
        infoButton.addActionListener(this);
        this.setLayout(borderLayout);
        // The scroll pane clips choicePanel, whose height refreshChoices grows with the number of
        // choices.
        scrollPane.setBounds(new Rectangle(10, 66, 642, 237));
        scrollPane.add(choicePanel);
        choicePanel.setBounds(new Rectangle(0, 0, 610, 237));

        npcPanel.add(scrollPane,null);
        npcPanel.add(reloadButton,null);
        npcPanel.add(agentText,null);
        npcPanel.add(blankLabel,null);
        npcPanel.add(checkbox,null);
        npcPanel.add(scriptArea,null);
        npcPanel.add(agentLabel,null);
        npcPanel.add(answerButton,null);
        npcPanel.add(questionField,null);
        npcPanel.add(askButton,null);
        npcPanel.add(infoButton,null);
        npcPanel.add(questionLabel,null);
        this.add(npcPanel,null);
    }

    /**
     * Makes the choice checkboxes act as a single-selection group: every box is cleared and the
     * clicked one is set, so clicking a ticked box leaves it ticked.
     */
    public void itemStateChanged(ItemEvent e) {
        for (int i =0; i < choiceBoxes.size();i++) {
            ((Checkbox)choiceBoxes.elementAt(i)).setState(false);
        }
        ((Checkbox)e.getSource()).setState(true);
    }

    /**
     * Routes the four buttons by source; any exception while handling, including a malformed F
     * line in checkScript, ends in a generic error dialog, and the applet is repainted either way.
     */
    public void actionPerformed(ActionEvent e) {
            try {
             //Antwort auswählen
             if (e.getSource().equals(answerButton)) {
                // Only the first ticked box is used; with none ticked nothing happens.
                for (int i=0;i < choiceBoxes.size();i++) {
                    Checkbox checkbox=(Checkbox)choiceBoxes.elementAt(i);
                    UserMessage userMessage=(UserMessage)userMessages.elementAt(i);
                    if (checkbox.getState()) {
                        // A choice with an empty key, from a line like F--5|text, is reported as
                        // an error instead of being followed.
                        if (!userMessage.getQuestion().equalsIgnoreCase("")) {
                            showAgentMessage(userMessage.getNext());
                        } else {
                            showMessage("Unbekannter Fehler bei der Nachrichtenauswahl!",350,200);
                        }
                        break;
                    }
                }
            }
            //Reload NPC-Script
            else if (e.getSource().equals(reloadButton)) {
                // The dialogue restarts only when the script passes every check.
                if (checkScript()) {
                    String start=findStartQuestion();
                    if (start!=null) showAgentMessage(start);
                        else showMessage("Startfrage nicht gefunden",350,200);
                 }
            }
                else if (e.getSource().equals(askButton)) {
                 // Typed input is matched, ignoring case, against the texts of choices under the Z
                 // key; unmatched input leads to the X replies.
                 String eingabe=questionField.getText();
                 UserMessage msg=findZMessage(eingabe);
                if (msg==null) showAgentMessage("X");
                    else showAgentMessage(msg.getNext());
            } else if (e.getSource().equals(infoButton)) {
                showMessage(infoText,500,200);
            }

        } catch (Exception ex) {
           showMessage("Unbekannter Fehler!!\n\n\n"+ex.getMessage(),350,200);
        }
        repaint();
    }
    /**
     * Shows one reply for the key, then offers the choices filed under the key actually used. With
     * no reply for the key it switches to Y, so Y choices are offered; if Y is missing too, the
     * agent text stays unchanged.
     */
    private void showAgentMessage(String nextQuestion) {
        AgentMessage msg=pickAgentMessage(nextQuestion);
        if (msg==null) {
            nextQuestion="Y";
            msg=pickAgentMessage(nextQuestion);
            if (msg==null) {
                showMessage("Schwerer Fehler! Bitte f\u00fcgen Sie eine Y-Fehler-Nachricht f\u00fcr den Agenten ein \n Beispiel: Y|Sorry, hab den Faden verloren.(Fehler)",350,200);
            } else {
                agentText.setText(msg.getMessage());
            }
        } else {
            agentText.setText(msg.getMessage());

        }

        userMessages=findUserMessages(nextQuestion);
        refreshChoices();
    }
    /**
     * Parses the script area into fresh reply and choice lists and returns false after showing a
     * dialog for the first problem. The lists are replaced before parsing, so after a failed check
     * they hold only the lines read before it.
     */
    private boolean checkScript() {
        String originalCode = scriptArea.getText();
        // Splitting on newline drops empty lines, so the line numbers reported below count only
        // non-empty lines.
        StringTokenizer token = new StringTokenizer (originalCode,"\n");
        Vector zeilen=new Vector();
        boolean check=true;
        boolean hasVersion=false;
        boolean hasName=false;
        boolean hasX=false;
        boolean hasY=false;
        allUserMessages=new Vector();
        agentMessages=new Vector();

        while (token.hasMoreElements()) {
            zeilen.addElement(token.nextToken());
        }

        for (int i=0;i<zeilen.size();i++) {

            String zeile=(String)zeilen.elementAt(i);
            // Tokens are never empty, so a last character always exists; a trailing space stops
            // the parse.
            if (zeile.substring(zeile.length()-1).endsWith(" ")==true) {
                showMessage("Ein Leerzeichen am Ende von Zeile "+(i+1)+"\n\""+zeile+"\"\n\n(Achtung leere zeilen werden nicht mitgez\u00e4hlt!)",350,200);
                check=false;
                break;
            } else
            if (zeile.lastIndexOf("|")==-1) {
                showMessage("Fehler in Zeile "+(i+1)+": \n\""+zeile+"\"\n(Achtung leere zeilen werden nicht mitgez\u00e4hlt!)",350,200);
                check=false;
                break;
            } else
            if (zeile.startsWith("F")==true) {
                // An F line has the form F-key-next|text: for F-Z-100|Version the bar is at 7 and
                // the dashes at 1 and 3, giving key Z, next 100 and text Version. A key part with
                // fewer than two dashes makes substring throw.
                int i1=zeile.lastIndexOf("|");
                int i2;
                String pre=zeile.substring(0,i1);
                i2=pre.indexOf("-");
                int i3=pre.indexOf("-",i2+1);
                // The version requirement is met by a Z choice whose line ends with Version.
                if (zeile.substring(i2+1,i3).equalsIgnoreCase("Z") && zeile.endsWith("Version")) {
                    hasVersion=true;
                }
                UserMessage msg=new UserMessage(zeile.substring(i2+1,i3),zeile.substring(i3+1,i1),zeile.substring(i1+1));
                allUserMessages.addElement(msg);
            } else
            if (zeile.startsWith("X")==true) {
                hasX=true;
                int i1=zeile.lastIndexOf("|");
                AgentMessage msg=new AgentMessage(zeile.substring(0,i1),zeile.substring(i1+1));
                agentMessages.addElement(msg);
            } else
            if (zeile.startsWith("Y")==true) {
                hasY=true;
                int i1=zeile.lastIndexOf("|");
                AgentMessage msg=new AgentMessage(zeile.substring(0,i1),zeile.substring(i1+1));
                agentMessages.addElement(msg);
            } else
            if (zeile.startsWith("Name")==true) {
                hasName=true;
                int i1=zeile.lastIndexOf("|");
                AgentMessage msg=new AgentMessage(zeile.substring(0,i1),zeile.substring(i1+1));
                agentMessages.addElement(msg);
            }
            else {
                // Any other line, such as 100|text, becomes a reply filed under its key, here 100.
                int i1=zeile.lastIndexOf("|");
                AgentMessage msg=new AgentMessage(zeile.substring(0,i1),zeile.substring(i1+1));
                agentMessages.addElement(msg);
            }
        }
        // Only the first missing entry is reported, checked in the order X, Y, Name, version.
        if (hasX==false) {
            showMessage("NPC hat kein X \nDiese werden für falsche Direkteingaben ben\u00f6tigt.\n\nBeispiel: X|Wovon zu Teufel redest du?(Frage unbekannt)",350,200);
            check=false;
        } else if (hasY==false) {
            showMessage("NPC hat kein Y \nDiese werden für fehlende Folgefragen ben\u00f6tigt.\n\nBeispiel: Y|Sorry, hab den Faden verloren.(Fehler)",350,200);
            check=false;
        } else if (hasName==false) {
            showMessage("NPC hat kein Name \n\nBeispiel: Name|Mein erster Bot",350,200);
            check=false;
        } else if (hasVersion==false) {
            showMessage("NPC hat keine Versionsangaben \n\nBeispiel: F-Z-100|Version\n100|Versions 1.0, Ersteller: Jonas, Datum: 28.4.2004\nF-100-1|Zur\u00fcck zum Start",350,200);
            check=false;
        }
        return check;
    }
    /**
     * Returns the next key of the first choice whose text is Start in any case, whatever key that
     * choice is filed under, or null if none.
     */
    private String findStartQuestion() {
        for (int i=0; i<allUserMessages.size(); i++) {
            if (((UserMessage)allUserMessages.elementAt(i)).getMessage().equalsIgnoreCase("Start"))
           { return ((UserMessage)allUserMessages.elementAt(i)).getNext();}
        }
        return null;
    }
    /**
     * Collects every reply under the key, ignoring case, and returns one at random, or null when
     * none matches; randomIndex only runs with at least one candidate, so the modulo never sees
     * zero.
     */
    private AgentMessage pickAgentMessage(String question) {
        Vector messages=new Vector();
        for (int i=0; i<agentMessages.size(); i++)
            if (((AgentMessage)agentMessages.elementAt(i)).getQuestion().equalsIgnoreCase(question)) {
                messages.addElement(agentMessages.elementAt(i));
            }
        if (messages.size()>0) {
            return (AgentMessage)messages.elementAt(randomIndex(0,messages.size()));
        }
        else return null;
    }
    /**
     * Returns the choices under the key in script order, or an empty vector that leaves the choice
     * panel empty.
     */
    private Vector findUserMessages(String question) {
        Vector messages=new Vector();
        for (int i=0; i<allUserMessages.size(); i++)
            if (((UserMessage)allUserMessages.elementAt(i)).getQuestion().equalsIgnoreCase(question))
                {messages.addElement(allUserMessages.elementAt(i));}
        return messages;
    }
    /**
     * Only choices under the Z key are reachable by typing; the first whose text equals the input,
     * ignoring case, wins.
     */
    private UserMessage findZMessage(String input) {
        for (int i=0; i<allUserMessages.size(); i++)
            if ((((UserMessage)allUserMessages.elementAt(i)).getQuestion().equalsIgnoreCase("Z")) && (((UserMessage)allUserMessages.elementAt(i)).getMessage().equalsIgnoreCase(input)) )
                {return (UserMessage)allUserMessages.elementAt(i);}
        return null;
    }

    /**
     * Returns an index from start up to but not including end. The random value is scaled to 0..10
     * and rounded, then reduced modulo the range: for three replies a draw of 0.47 becomes 4.7,
     * rounds to 5, and 5 % 3 picks index 2.
     */
    private int randomIndex(int start, int end) {
        double rand=Math.random();
        rand=rand*10;
        return (int)(Math.round(rand) % (end-start))+start;
    }
    /**
     * Resizes before setting the text so the children are placed for this message. The dialog is
     * modal, so show() returns only after the user closes it.
     */
    private void showMessage(String message,int width,int height) {
        messageDialog.setSize(width,height);
        messageDialog.setText(message);
        messageDialog.show();
        messageDialog.validate();
        messageDialog.repaint();
    }
    /**
     * Removes the previous checkboxes and labels from choicePanel, then adds one checkbox and
     * label row per entry in userMessages, 20 pixels apart.
     */
    private void refreshChoices() {
        for (int i=0;i < choiceBoxes.size();i++) {choicePanel.remove(((Checkbox)choiceBoxes.elementAt(i)));}
        for (int i=0;i < choiceLabels.size();i++) {choicePanel.remove(((Label)choiceLabels.elementAt(i)));}

        choiceBoxes.removeAllElements();
        choiceLabels.removeAllElements();

        int i=0;
        for (i=0;i < userMessages.size();++i) {
            UserMessage message=(UserMessage)userMessages.elementAt(i);
            Checkbox check=new Checkbox();
            check.setLabel("");
            check.setBounds(new Rectangle(10, 10+i*20, 15, 15));
            check.addItemListener(this);
            choicePanel.add(check);
            choiceBoxes.addElement(check);

            Label label=new Label();
            label.setText(message.getMessage());
            label.setFont(new Font("Dialog", Font.BOLD, 11));
            label.setForeground(Color.white);
            label.setBounds(new Rectangle(40, 10+i*20, 550, 15));
            choicePanel.add(label);
            choiceLabels.addElement(label);

        }
        // After the loop i equals the number of choices and one row is added: three choices at y
        // 10, 30 and 50 give an 80-pixel panel, and no choices give 20.
        i=i+1;
        choicePanel.setBounds(new Rectangle(0, 0, 610, i*20 ));
        // Validating lets the scroll pane lay out the resized panel.
        scrollPane.validate();

    }

    //Get Applet information
    public String getAppletInfo() {
        return "NPC-Simulator made by botmaker";
    }

    //Main method
    public static void main(String[] args) {
        // Runs outside a browser by placing the applet in a frame and calling init and start by
        // hand.
        NPCSimulator applet = new NPCSimulator();
        applet.standalone = true;
        Frame frame = new Frame();
        frame.setTitle("Applet Frame");
        frame.add(applet, BorderLayout.CENTER);
        applet.init();
        applet.start();
        frame.setSize(700, 600);
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        frame.setLocation((d.width - frame.getSize().width) / 2, (d.height - frame.getSize().height) / 2);
        frame.setVisible(true);
    }

}
