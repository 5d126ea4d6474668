/*
 * Holds one user choice parsed from an F line: the key it is offered under, the key it leads to,
 * and its shown text.
 */
package npc;

public class UserMessage {
    private String message;
    private String question;
    private String next;

    public UserMessage(String Question,String Next,String Message) {
        message=Message;
        next=Next;
        question=Question;
    }

    public String getMessage() {
        return message;
    }
    public String getNext() {
        return next;
    }
    public String getQuestion() {
        return question;
    }
}
