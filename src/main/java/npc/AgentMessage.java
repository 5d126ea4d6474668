/*
 * Immutable pair of a script key and the agent text shown when that key is reached.
 */
package npc;

public class AgentMessage {
    private String message;
    private String question;

    public AgentMessage(String Question,String Message) {
        message=Message;
        question=Question;
    }

    public String getMessage() {
        return message;
    }
    public String getQuestion() {
        return question;
    }
}
