// Stand-in for the game's typed-character event: one code point and modifier bits.
package net.minecraft.client.input;

public record CharacterEvent(int codepoint, int modifiers) {
    /** Printable characters, excluding DEL and the section sign used for formatting codes. */
    public boolean isAllowedChatCharacter() {
        return codepoint >= 32 && codepoint != 127 && codepoint != 167;
    }

    public String codepointAsString() {
        return Character.toString(codepoint);
    }
}
