/*
 * Shows the local skin library as a paged list with a form for adding skins, and actions for
 * applying, favouriting, renaming, changing the model of and deleting the selected entry. The
 * screen holds only immutable view state: the selected id, source mode, model, form text, page,
 * status line and armed delete id. Every change builds a new screen through reopen instead of
 * mutating fields. The data itself lives in SkinLibraryManager. Adds from a URL or username
 * complete asynchronously, and file adds go through an AWT dialog; both hand the result back with
 * minecraft.execute before reopening. init builds the widgets from the current state, and
 * extractRenderState paints the background, counters, status line and texture preview beneath
 * them.
 */
package dev.welvoria.client.ui;

import dev.welvoria.client.skin.SkinChanger;
import dev.welvoria.client.skin.SkinLibraryManager;
import dev.welvoria.client.skin.SkinLibraryManager.SkinEntry;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public final class SkinLibraryScreen extends Screen {
    /**
     * Rows sit 22 px apart from y = 102, so ten 19 px rows end at 319, just above the action row
     * at 330.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * initialName and initialSource seed the edit boxes, which are created anew on each rebuild,
     * so typed text survives only when it is passed into reopen; confirmDeleteId holds the id
     * armed for deletion.
     */
    private final Screen parent; private final String selectedId; private final String sourceMode; private final String model; private final String initialName; private final String initialSource; private final int page; private final String status; private final String confirmDeleteId;
    private EditBox nameInput; private EditBox sourceInput;

    public SkinLibraryScreen(Screen parent) {
        // Starts in File mode with the classic model on the first page, with no status and nothing
        // armed.
        this(parent, "", "File", "classic", "", "", 0, "", "");
    }

    private SkinLibraryScreen(Screen parent, String selectedId, String sourceMode, String model, String name, String source, int page, String status, String confirmDeleteId) {
        super(Component.literal("SeaClient Skin Library"));
        // Negative pages become 0 here; init clamps pages past the last one.
        this.parent = parent; this.selectedId = selectedId; this.sourceMode = sourceMode; this.model = model; this.initialName = name; this.initialSource = source; this.page = Math.max(0, page); this.status = status; this.confirmDeleteId = confirmDeleteId;
    }

    // The screen state is immutable, so every change rebuilds the screen with the new values.
    private void reopen(String id, String mode, String variant, String name, String source, int targetPage, String message, String pendingDelete) {
        // parent is carried into every rebuild, so Back still returns to the screen that first
        // opened the library.
        minecraft.gui.setScreen(new SkinLibraryScreen(parent, id, mode, variant, name, source, targetPage, message, pendingDelete));
    }

    @Override protected void init() {
        // The panel is at most 700 px and keeps a 16 px margin on each side, so a 500 px window
        // gives width 468 at left 16.
        int panelWidth = Math.min(700, this.width - 32), left = (this.width - panelWidth) / 2, top = 12;
        addRenderableWidget(Button.builder(Component.literal("Back"), button -> onClose()).bounds(left + 12, top, 58, 20).build());

        nameInput = new EditBox(font, left + 78, 42, 140, 20, Component.literal("Skin name"));
        nameInput.setMaxLength(32); nameInput.setHint(Component.literal("Skin name")); nameInput.setValue(initialName); addRenderableWidget(nameInput);
        Button sourceButton = Button.builder(Component.literal(sourceMode), button -> {
            // Cycles File, URL, Username and back to File; any other value restarts at File.
            String next = switch (sourceMode) { case "File" -> "URL"; case "URL" -> "Username"; default -> "File"; };
            // The typed name and source are carried over, and any armed delete is dropped.
            reopen(selectedId, next, model, nameInput.getValue(), sourceText(), page, status, "");
        }).bounds(left + 226, 42, 88, 20).build();
        addRenderableWidget(sourceButton);
        // The text source is hidden and inactive in File mode because files come from the picker.
        sourceInput = new EditBox(font, left + 322, 42, 210, 20, Component.literal("Skin URL or username")); sourceInput.setMaxLength(300); sourceInput.setHint(Component.literal("HTTPS skin URL or username")); sourceInput.setValue(initialSource); sourceInput.visible = !"File".equals(sourceMode); sourceInput.active = sourceInput.visible; addRenderableWidget(sourceInput);
        Button modelButton = Button.builder(Component.literal(model.equals("slim") ? "Model: Slim" : "Model: Classic"), button -> {
            String next = model.equals("slim") ? "classic" : "slim";
            var selected = SkinLibraryManager.get(selectedId);
            // With a skin selected, the model toggle saves at once under its stored name; without
            // one it only changes the model used by the next add.
            if (selected != null) saveDetails(next, selected.name()); else reopen(selectedId, sourceMode, next, nameInput.getValue(), sourceText(), page, status, "");
        }).bounds(left + 540, 42, 142, 20).build();
        addRenderableWidget(modelButton);
        addRenderableWidget(Button.builder(Component.literal("Add Skin"), button -> addSkin()).bounds(left + panelWidth - 94, 70, 82, 20).build());

        // Page count is a ceiling with a minimum of 1, so 21 skins give 3 pages and an empty
        // library gives one empty page; current pulls a stale page back to the last page, for
        // example after a delete.
        List<SkinEntry> skins = SkinLibraryManager.list(); int pages = Math.max(1, (skins.size() + PAGE_SIZE - 1) / PAGE_SIZE), current = Math.min(page, pages - 1), start = current * PAGE_SIZE, end = Math.min(skins.size(), start + PAGE_SIZE);
        for (int index = start; index < end; index++) {
            // Each row shows the favourite star, name, model and source type.
            SkinEntry skin = skins.get(index); int row = index - start, y = 102 + row * 22; String label = (skin.favorite() ? "★ " : "☆ ") + skin.name() + "  ·  " + (skin.model().equals("slim") ? "Slim" : "Classic") + "  ·  " + skin.sourceType();
            // Long labels become 65 characters plus "...", for 68 in total.
            if (label.length() > 68) label = label.substring(0, 65) + "...";
            // Choosing a row loads its name and model into the form and clears the status and any
            // armed delete.
            addRenderableWidget(Button.builder(Component.literal(label), button -> reopen(skin.id(), sourceMode, skin.model(), skin.name(), sourceText(), current, "", "")).bounds(left + 12, y, panelWidth - 130, 19).build());
        }

        SkinEntry selected = SkinLibraryManager.get(selectedId); int actionsY = 330;
        if (selected != null) {
            addRenderableWidget(Button.builder(Component.literal("Apply"), button -> {
                // Any failure while applying is shown as the status line instead of being thrown.
                try { SkinChanger.applyLibrarySkin(selected); reopen(selected.id(), sourceMode, selected.model(), selected.name(), sourceText(), current, "Applied " + selected.name() + " locally.", ""); }
                catch (Exception exception) { reopen(selected.id(), sourceMode, selected.model(), selected.name(), sourceText(), current, exception.getMessage() == null ? "Could not apply that skin." : exception.getMessage(), ""); }
            }).bounds(left + 12, actionsY, 62, 20).build());
            addRenderableWidget(Button.builder(Component.literal(selected.favorite() ? "Unfavorite" : "Favorite"), button -> {
                try { SkinLibraryManager.toggleFavorite(selected.id()); reopen(selected.id(), sourceMode, selected.model(), selected.name(), sourceText(), current, "Favorite updated.", ""); }
                catch (IOException exception) { reopen(selected.id(), sourceMode, selected.model(), selected.name(), sourceText(), current, exception.getMessage(), ""); }
            }).bounds(left + 80, actionsY, 86, 20).build());
            // Saves the typed name together with the model currently shown on the toggle.
            addRenderableWidget(Button.builder(Component.literal("Save details"), button -> saveDetails(model, nameInput.getValue())).bounds(left + 172, actionsY, 92, 20).build());
            // Deleting takes two clicks: the first only arms the confirmation.
            String deleteLabel = selected.id().equals(confirmDeleteId) ? "Confirm delete" : "Delete";
            addRenderableWidget(Button.builder(Component.literal(deleteLabel), button -> {
                // The first click only rebuilds with this id armed; every other action passes an
                // empty pending id, which disarms it.
                if (!selected.id().equals(confirmDeleteId)) { reopen(selected.id(), sourceMode, selected.model(), nameInput.getValue(), sourceText(), current, "Click Delete again to remove this skin.", selected.id()); return; }
                // After deleting, the selection and name are cleared but the page is kept, and
                // init clamps it if that page no longer exists.
                try { SkinLibraryManager.delete(selected.id()); reopen("", sourceMode, model, "", sourceText(), current, "Skin deleted from your library.", ""); }
                catch (IOException exception) { reopen(selected.id(), sourceMode, model, nameInput.getValue(), sourceText(), current, exception.getMessage(), ""); }
            }).bounds(left + 270, actionsY, 94, 20).build());
        }
        // Page buttons appear only when an earlier or later page exists, and they keep the current
        // status line.
        if (current > 0) addRenderableWidget(Button.builder(Component.literal("Previous"), button -> reopen(selectedId, sourceMode, model, nameInput.getValue(), sourceText(), current - 1, status, "")).bounds(left + panelWidth - 178, actionsY, 78, 20).build());
        if (current + 1 < pages) addRenderableWidget(Button.builder(Component.literal("Next"), button -> reopen(selectedId, sourceMode, model, nameInput.getValue(), sourceText(), current + 1, status, "")).bounds(left + panelWidth - 94, actionsY, 82, 20).build());
    }

    /**
     * Before init has created the box, the seeded source text stands in.
     */
    private String sourceText() { return sourceInput == null ? initialSource : sourceInput.getValue(); }
    private void saveDetails(String nextModel, String nextName) {
        // Does nothing if the selected entry has disappeared from the library.
        var selected = SkinLibraryManager.get(selectedId); if (selected == null) return;
        try { SkinLibraryManager.renameAndSetModel(selected.id(), nextName, nextModel); reopen(selected.id(), sourceMode, nextModel, nextName, sourceText(), page, "Skin details saved.", ""); }
        catch (IOException exception) { reopen(selected.id(), sourceMode, nextModel, nextName, sourceText(), page, exception.getMessage(), ""); }
    }
    private void addSkin() {
        if ("File".equals(sourceMode)) { chooseFile(); return; }
        // The source is trimmed first, and a blank source produces a prompt that names what the
        // current mode needs.
        String source = sourceText().trim(); if (source.isBlank()) { reopen(selectedId, sourceMode, model, nameInput.getValue(), source, page, "Enter a " + ("URL".equals(sourceMode) ? "skin URL" : "Minecraft username") + " first.", ""); return; }
        // A username add takes no model argument.
        String name = nameInput.getValue(); CompletableFuture<SkinEntry> future = "URL".equals(sourceMode) ? SkinLibraryManager.addFromUrl(source, name, model) : SkinLibraryManager.addFromUsername(source, name);
        // The completion callback may run off the game thread, so the rebuild is queued on the
        // game thread.
        future.whenComplete((entry, error) -> minecraft.execute(() -> {
            if (error != null) reopen(selectedId, sourceMode, model, name, source, page, rootMessage(error), "");
            else reopen(entry.id(), sourceMode, entry.model(), entry.name(), "", 0, "Skin added to your library.", "");
        }));
    }
    // The AWT dialog runs on the AWT thread; the result is handed back to the game thread.
    private void chooseFile() {
        // The file picker runs on the AWT event thread so the game thread is not held while it is
        // open.
        EventQueue.invokeLater(() -> {
            try {
                // The dialog is modal, so setVisible returns only after the user picks a file or
                // cancels; the "*.png" file name serves as the initial filter.
                FileDialog dialog = new FileDialog((Frame) null, "Add a Minecraft skin", FileDialog.LOAD); dialog.setFile("*.png"); dialog.setVisible(true);
                // Cancelling leaves the file or directory null, and the method returns without a
                // status message.
                String selected = dialog.getFile(), directory = dialog.getDirectory(); if (selected == null || directory == null) return;
                Path file = new File(directory, selected).toPath();
                // The name box and model are read on the game thread when the queued task runs,
                // not when the dialog closes.
                minecraft.execute(() -> {
                    try { var entry = SkinLibraryManager.addFile(file, nameInput.getValue(), model); reopen(entry.id(), sourceMode, entry.model(), entry.name(), "", 0, "Skin added to your library.", ""); }
                    catch (Exception exception) { reopen(selectedId, sourceMode, model, nameInput.getValue(), sourceText(), page, rootMessage(exception), ""); }
                });
            } catch (Exception exception) { minecraft.execute(() -> reopen(selectedId, sourceMode, model, nameInput.getValue(), sourceText(), page, "Could not open the skin file picker.", "")); }
        });
    }

    /**
     * Walks to the deepest cause, so a completion exception wrapping an I/O error shows the I/O
     * error's message; a missing message falls back to a generic one.
     */
    private static String rootMessage(Throwable throwable) { Throwable current = throwable; while (current.getCause() != null) current = current.getCause(); return current.getMessage() == null ? "Could not add that skin." : current.getMessage(); }

    @Override public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partial) {
        // A full-screen fill goes first, then a panel inset by 10 px on every side.
        ctx.fill(0, 0, this.width, this.height, 0xD0070A10);
        ctx.fill(10, 10, this.width - 10, this.height - 10, 0xF5121721);
        SeaWidgets.centeredText(ctx, "SEACLIENT SKIN LIBRARY", this.width / 2f, 20, 10f, -1);
        SeaWidgets.text(ctx, "Add skins by file, URL, or Minecraft username. Favorite and manage local presets.", 22, 30, 8f, 0xFF9AA9BC);
        SeaWidgets.text(ctx, "SOURCE", 22, 48, 7f, 0xFF7F8CA0);
        List<SkinEntry> skins = SkinLibraryManager.list(); int pages = Math.max(1, (skins.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        SeaWidgets.text(ctx, "PAGE " + (Math.min(page, pages - 1) + 1) + " / " + pages + "  ·  " + skins.size() + " SKINS", 22, 94, 7f, 0xFF7F8CA0);
        // The status colour differs depending on whether a message is present.
        SeaWidgets.text(ctx, status, 22, this.height - 30, 8f, status.isBlank() ? 0xFF7F8CA0 : 0xFF66C6FF);

        SkinEntry selected = SkinLibraryManager.get(selectedId);
        // A 64 px preview is drawn at the right edge; any failure to load the texture shows a
        // placeholder line instead.
        if (selected != null) { try { Identifier texture = SkinChanger.libraryTexture(selected); ctx.blit(RenderPipelines.GUI_TEXTURED, texture, this.width - 92, 132, 0f, 0f, 64, 64, 64, 64, 64, 64); SeaWidgets.text(ctx, selected.model().equals("slim") ? "SLIM / ALEX" : "CLASSIC / STEVE", this.width - 112, 204, 7f, 0xFFCDD7E5); } catch (Exception ignored) { SeaWidgets.text(ctx, "Preview unavailable", this.width - 112, 150, 7f, 0xFF9AA9BC); } }
        if (skins.isEmpty()) SeaWidgets.centeredText(ctx, "Your skin library is empty. Add a PNG, URL, or Minecraft username above.", this.width / 2f, 210, 8f, 0xFF9AA9BC);
        // Widgets are drawn last, so they sit on top of the custom background.
        super.extractRenderState(ctx, mouseX, mouseY, partial);
    }

    @Override public boolean isPauseScreen() { return false; }
    /**
     * Closing always returns to the screen that opened the library.
     */
    @Override public void onClose() { minecraft.gui.setScreen(parent); }
}
