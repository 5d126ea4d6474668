/*
 * Starts the program through NPCSimulator.main before each test and finds the applet as the first
 * component of the showing frame titled "Applet Frame". Each test then drives the applet by
 * calling its actionPerformed and itemStateChanged methods directly with built events. Controls
 * are found by a recursive search of the component tree: buttons by label, text areas by whether
 * they are editable. Actions that open a modal MessageDialog run on their own thread, so the test
 * can read that dialog and close it. The frame is disposed after each test, so every test starts
 * from a fresh program.
 */
package npc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

/**
 * Drives the applet that NPCSimulator.main puts in its frame, through the components it builds.
 * Needs a display: on a machine without one, run under xvfb-run.
 */
public class NPCSimulatorTest {
    /**
     * Script lines have the form key|text, as the tests use them. X is the reply to an unmatched
     * question and Y the reply when a target has no agent line. A number keys an agent line, and
     * F-from-to is a choice, with Z as the source for questions.
     */
    private static final String SCRIPT = "Name|Wetterfee\nX|Davon verstehe ich nichts.\nY|Jetzt bin ich verwirrt.\n"
        + "F-Z-1|Start\n1|Sonne oder Regen?\nF-1-2|Sonne bitte\nF-1-7|Schnee bitte\n2|Heute wolkenlos.\n"
        + "F-2-1|Nochmal\nF-Z-100|Version\n100|Version 2.3\nF-Y-1|Von vorn\n";
    private static final String RELOAD = "NPC-Script testen (neu laden)";
    private static final String ANSWER = "Antwort ausw\u00e4hlen";
    private static final String ASK = "Frage stellen";

    // A modal dialog that nobody closes would block its test for good.
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    private Frame frame;
    /**
     * Set in startProgram. If no showing frame matches, frame stays null and the cast fails.
     */
    private NPCSimulator applet;

    @Before
    public void startProgram() {
        NPCSimulator.main(new String[0]);
        for (Frame f : Frame.getFrames()) {
            // If more than one frame matches, the last one found wins.
            if ("Applet Frame".equals(f.getTitle()) && f.isShowing()) frame = f;
        }
        applet = (NPCSimulator) frame.getComponent(0);
    }

    @After
    public void closeProgram() {
        frame.dispose();
    }

    @Test
    public void startShowsControlsAndAgentPlaceholder() {
        assertEquals("<Agent-Text>", textArea(false).getText());
        assertEquals("<NPC-Script>", textArea(true).getText());
        // button() throws when a label is missing, so this loop asserts that all four buttons
        // exist.
        for (String label : new String[] {RELOAD, ANSWER, ASK, "Info"}) button(label);
        assertEquals(1, find(applet, TextField.class).size());
    }

    @Test
    public void testingScriptShowsStartReplyAndItsChoicesInOrder() {
        load(SCRIPT);
        assertEquals("Sonne oder Regen?", textArea(false).getText());
        // Start leads to 1, whose choices are F-1-2 and F-1-7, each label followed by a semicolon.
        assertEquals("Sonne bitte;Schnee bitte;", choices());
    }

    @Test
    public void answerFollowsCheckedChoiceAndFallsBackToY() {
        load(SCRIPT);
        check(0);
        // Turning on box 1 turns box 0 off, so only one choice is selected at a time.
        check(1);
        assertFalse(box(0).getState());
        click(button(ANSWER));
        // Schnee bitte leads to 7, which has no agent line.
        assertEquals("Jetzt bin ich verwirrt.", textArea(false).getText());
        assertEquals("Von vorn;", choices());
        check(0);
        click(button(ANSWER));
        // Von vorn leads to 1, and its first choice, Sonne bitte, then leads to 2.
        check(0);
        click(button(ANSWER));
        assertEquals("Heute wolkenlos.", textArea(false).getText());
        assertEquals("Nochmal;", choices());
    }

    @Test
    public void askMatchesZLinesIgnoringCaseElseX() {
        load(SCRIPT);
        ask("vERSION");
        assertEquals("Version 2.3", textArea(false).getText());
        assertEquals("", choices());
        // No Z line matches, so the X reply is shown.
        ask("Wetter");
        assertEquals("Davon verstehe ich nichts.", textArea(false).getText());
    }

    @Test
    public void infoShowsInfoFile() throws Exception {
        // Reads info.txt from the class's package as UTF-8, the text the Info dialog must show
        // unchanged.
        String info = new String(NPCSimulator.class.getResourceAsStream("info.txt").readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(info.contains("F-Z-100|Version"));
        assertEquals(info, dialogAfter(button("Info")));
    }

    @Test
    public void faultsAreReportedInDialog() throws Exception {
        questionField().setText("Start");
        // Asking with only the placeholder script loaded must report the severe-error dialog.
        assertTrue(dialogAfter(button(ASK)).startsWith("Schwerer Fehler!"));
        assertTrue(dialogAfterLoad("Name|A\nX|b \nY|c").startsWith("Ein Leerzeichen am Ende von Zeile 2"));
        assertTrue(dialogAfterLoad("Name|A\n\nX b\nY|c").startsWith("Fehler in Zeile 2"));
        // Turning X| into 1| removes the X line.
        assertTrue(dialogAfterLoad(SCRIPT.replace("X|", "1|")).startsWith("NPC hat kein X"));
        assertTrue(dialogAfterLoad("X|a").startsWith("NPC hat kein Y"));
        assertTrue(dialogAfterLoad("X|a\nY|b").startsWith("NPC hat kein Name"));
        assertTrue(dialogAfterLoad("X|a\nY|b\nName|c\nF-Z-1|Start").startsWith("NPC hat keine Versionsangaben"));
        // Only the F-Z-1 line contains |Start, so after the replace no question leads to the
        // start.
        assertEquals("Startfrage nicht gefunden", dialogAfterLoad(SCRIPT.replace("|Start", "|Los")));
        // An F line with only one number must reach the catch-all error.
        assertTrue(dialogAfterLoad(SCRIPT + "F-1|kaputt").startsWith("Unbekannter Fehler!!"));
    }

    private void load(String script) {
        textArea(true).setText(script);
        click(button(RELOAD));
    }

    private String dialogAfterLoad(String script) throws Exception {
        textArea(true).setText(script);
        return dialogAfter(button(RELOAD));
    }

    private void ask(String question) {
        questionField().setText(question);
        click(button(ASK));
    }

    private void click(Button button) {
        // Runs on the calling thread, not the AWT event thread, so a modal dialog opened here
        // blocks this call until the dialog is closed.
        applet.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getActionCommand()));
    }

    /**
     * Clicks the button on another thread, reads the modal dialog it opens and closes it. Close is
     * repeated until the click returns: a close that comes before show() starts waiting is missed.
     */
    private String dialogAfter(final Button button) throws Exception {
        Thread clicker = new Thread() {
            public void run() {
                click(button);
            }
        };
        clicker.start();
        MessageDialog dialog = null;
        String text = null;
        while (clicker.isAlive()) {
            for (Window w : Window.getWindows()) {
                // Only the first dialog seen is kept; later passes reuse it just to close it
                // again.
                if (dialog == null && w instanceof MessageDialog && w.isShowing()) {
                    dialog = (MessageDialog) w;
                    text = dialog.textArea.getText();
                }
            }
            if (dialog != null) dialog.actionPerformed(new ActionEvent(dialog.buttonClose, ActionEvent.ACTION_PERFORMED, "Close"));
            // Polls every 50 ms until the click's thread has returned.
            clicker.join(50);
        }
        return text;
    }

    /** Checks choice box i the way a click does: the box turns on, then the applet hears of it. */
    private void check(int i) {
        Checkbox box = box(i);
        // setState does not notify listeners, so the item event is sent by hand.
        box.setState(true);
        applet.itemStateChanged(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box, ItemEvent.SELECTED));
    }

    private Container choicePanel() {
        // Takes the first ScrollPane in search order; its first child is the panel that holds the
        // choices.
        return (Container) ((ScrollPane) find(applet, ScrollPane.class).elementAt(0)).getComponent(0);
    }

    private Checkbox box(int i) {
        // i counts check boxes in depth-first order, which matches their order on the panel.
        return (Checkbox) find(choicePanel(), Checkbox.class).elementAt(i);
    }

    private String choices() {
        String s = "";
        Vector labels = find(choicePanel(), Label.class);
        // Each label is followed by a semicolon, so an empty panel gives "".
        for (int i = 0; i < labels.size(); i++) s += ((Label) labels.elementAt(i)).getText() + ";";
        return s;
    }

    private Button button(String label) {
        Vector buttons = find(applet, Button.class);
        for (int i = 0; i < buttons.size(); i++) {
            if (((Button) buttons.elementAt(i)).getLabel().equals(label)) return (Button) buttons.elementAt(i);
        }
        throw new AssertionError("no button " + label);
    }

    /** The agent text is the read-only text area, the script the editable one. */
    private TextArea textArea(boolean editable) {
        Vector areas = find(applet, TextArea.class);
        for (int i = 0; i < areas.size(); i++) {
            // Returns the first area whose editable flag matches.
            if (((TextArea) areas.elementAt(i)).isEditable() == editable) return (TextArea) areas.elementAt(i);
        }
        throw new AssertionError("no text area");
    }

    private TextField questionField() {
        // The applet has exactly one text field, as the first test checks.
        return (TextField) find(applet, TextField.class).elementAt(0);
    }

    /**
     * Depth-first, pre-order search. A match that is itself a Container is also searched, so
     * nested matches are included after their parent.
     */
    private static Vector find(Container c, Class type) {
        Vector found = new Vector();
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.addElement(child);
            if (child instanceof Container) found.addAll(find((Container) child, type));
        }
        return found;
    }
}
