/*
 * Shows a modal notice made of a text area and a Close button, placed by absolute coordinates
 * because the panel has no layout manager. Callers set the size and text and then show it. setSize
 * re-places both children and recenters the window on the screen. The button disposes the dialog,
 * which can then be shown again.
 */
package npc;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MessageDialog extends Dialog implements ActionListener{
    Button buttonClose = new Button("Close");
    TextArea textArea = new TextArea();
    Panel panel = new Panel();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();


        public MessageDialog() {
        super(new Frame(), "Hinweis", true);
        panel.setLayout(null);
        textArea.setBounds( 5, 5, 330, 120);
        panel.add(textArea);
        buttonClose.addActionListener(this);
        buttonClose.setBounds(100,125,100,25);
        panel.add(buttonClose);

        Dimension size = new Dimension(350,200);
        setSize(size);
        setLocation((screen.width - size.width)/2,(screen.height - size.height) /2);
        add(panel);

        }

    public void actionPerformed(ActionEvent e) {
        dispose();
    }
    public void setText(String text) {
        textArea.setText(text);
    }
    /**
     * For 500x200 the text area becomes 480x120 and the button sits at x 200, y 125.
     */
    public void setSize(int width,int height) {
        textArea.setBounds( 5, 5, width-20, height-80);
        buttonClose.setBounds((width-100)/2,height-75,100,25);
        super.setSize(width,height);
        setLocation((screen.width - width)/2,(screen.height - height) /2);
    }
}
