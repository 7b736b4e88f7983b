/*
 * Command-line player: main reads the definition, create builds the game by reflection, and run
 * loops each turn, either letting the computer or a weighted draw pick or reading typed commands.
 * choose scores each action by random playouts on deep copies, using draw for every later move, so
 * the live game changes only through play.
 */
package game;

import aiai.core.action.ActionInstance;
import aiai.core.domain.TurnType;
import aiai.core.graphics.drawable.Drawer;
import aiai.core.graphics.drawable.ViewerType;
import aiai.core.utility.FactoryException;
import aiai.core.world.topology.Cell;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONObject;

/**
 * The start: plays the game a definition file sets out, on typed commands, with the computer on
 * the sides named after --computer.
 */
public final class Main {
	/** Playouts a candidate action gets, and the most moves a playout runs. */
	private static final int PLAYOUTS = 4;
	/**
	 * Caps a playout so a game that never ends still returns; an unfinished playout counts as no
	 * win.
	 */
	private static final int PLAYOUT_LENGTH = 200;
	/**
	 * Square cell size in pixels for the show command.
	 */
	private static final int CELL_SIZE = 64;

	private final BaseGame game;
	private final Set<Integer> computer;
	private final Random random;

	public Main(BaseGame game, Set<Integer> computer, Random random) {
		this.game = game;
		this.computer = computer;
		this.random = random;
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.out.println("usage: DEFINITION.json [--computer PLAYER,...]");
			return;
		}
		Set<Integer> computer = new HashSet<>();
		// --computer is read only in second place with a list after it; "1, 2" is trimmed to
		// players 1 and 2, and a non-number throws NumberFormatException.
		if (args.length > 2 && args[1].equals("--computer")) {
			Arrays.stream(args[2].split(",")).forEach(p -> computer.add(Integer.parseInt(p.trim())));
		}
		// The whole file is read as one JSON object.
		new Main(create(new JSONObject(Files.readString(Path.of(args[0])))), computer, new Random())
				.run(new BufferedReader(new InputStreamReader(System.in)), System.out);
	}

	/**
	 * The game the definition's "game" names, made by its init.
	 */
	public static BaseGame create(JSONObject definition) throws FactoryException {
		BaseGame game;
		try {
			// The definition's "game" must name a BaseGame subclass with an accessible no-argument
			// constructor; anything else becomes a FactoryException.
			game = (BaseGame) Class.forName(definition.getString("game")).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new FactoryException("Cannot make game " + definition.getString("game"), e);
		}
		// init gets null as resolver.
		game.init(null, definition);
		return game;
	}

	/**
	 * Plays until the game ends, the input ends or "quit".
	 */
	public void run(BufferedReader in, PrintStream out) throws IOException {
		while (!game.isTerminal()) {
			// Fetched before any move, so the printed menu and the numbers typed refer to this
			// list.
			List<? extends ActionInstance> actions = game.generateActions();
			out.println(game.stateDescription());
			// A computer side picks by choose even on a RANDOM turn; only human sides on RANDOM
			// turns get draw.
			if (computer.contains(game.mover) || game.getTurnType() == TurnType.RANDOM) {
				ActionInstance ai = computer.contains(game.mover) ? choose(game) : draw(game);
				out.println("> " + ai.notation(game));
				game.play(ai);
				continue;
			}
			for (int i = 0; i < actions.size(); ++i) {
				out.println((i + 1) + ". " + actions.get(i).notation(game));
			}
			// False means quit or end of input, and run returns without printing the final state.
			if (!command(in, out, actions)) {
				return;
			}
		}
		out.println(game.stateDescription());
	}

	/**
	 * Reads commands until one plays a move (true) or the player stops (false).
	 */
	private boolean command(BufferedReader in, PrintStream out, List<? extends ActionInstance> actions) throws IOException {
		// Under fog of war the picture and cell text are for the mover's view; otherwise
		// everything is shown.
		ViewerType viewerType = game.isFogOfWar() ? ViewerType.HUMAN : ViewerType.OMNISCIENT;
		for (String line; (line = in.readLine()) != null;) {
			// Limit 2 keeps the rest of the line whole, so a file name with spaces stays one word;
			// an empty line gives one empty word and so the help text.
			String[] words = line.trim().split("\\s+", 2);
			if (words[0].equals("quit")) {
				return false;
			} else if (words[0].matches("\\d{1,9}") && Integer.parseInt(words[0]) >= 1 && Integer.parseInt(words[0]) <= actions.size()) {
				game.play(actions.get(Integer.parseInt(words[0]) - 1));
				return true;
			} else if (words[0].equals("show") && words.length == 2) {
				// A new Drawer each time, so skins rebuild their images and drawText's images
				// start afresh.
				Drawer drawer = new Drawer(game.topology(), CELL_SIZE, game.skins(), game.numPlayers);
				// The drawer is passed as resolver, the Drawer that drawText takes.
				ImageIO.write(drawer.paint(game.drawables(viewerType, game.mover, drawer)), "png", new File(words[1]));
				out.println("Wrote " + words[1]);
			} else if (words[0].equals("info") && words.length == 2 && game.topology().descriptionToCell(words[1]) != null) {
				Cell cell = game.topology().descriptionToCell(words[1]);
				String text = game.textForCell(viewerType, game.mover, cell.id);
				out.println(text == null ? "Nothing to say of " + words[1] : text);
			} else {
				out.println("Type a move number from 1 to " + actions.size() + ", show FILE, info CELL or quit");
			}
		}
		return false;
	}

	/**
	 * The action whose random playouts the mover wins most often.
	 */
	ActionInstance choose(BaseGame state) {
		List<? extends ActionInstance> actions = state.generateActions();
		// bestWins starts at -1 so the first action is taken even with no wins, and a later one
		// replaces it only with strictly more wins, so ties keep the earlier action.
		int best = 0;
		int bestWins = -1;
		for (int i = 0; i < actions.size(); ++i) {
			int wins = 0;
			for (int p = 0; p < PLAYOUTS; ++p) {
				// Each playout works on a fresh deep copy, so the searched state is untouched.
				BaseGame copy = (BaseGame) state.deepCopy();
				copy.prepareForSearch();
				// Takes action i from the copy's own list, which relies on the copy listing its
				// actions in the same order as state.
				copy.play(copy.generateActions().get(i));
				for (int moves = 0; moves < PLAYOUT_LENGTH && !copy.isTerminal(); ++moves) {
					copy.play(draw(copy));
				}
				// Compared with the mover before the move; a draw or unfinished playout scores 0,
				// so wins run from 0 to 4.
				wins += copy.winner == state.mover ? 1 : 0;
			}
			if (wins > bestWins) {
				best = i;
				bestWins = wins;
			}
		}
		return actions.get(best);
	}

	/**
	 * An action drawn by the game's randomActionWeights.
	 */
	ActionInstance draw(BaseGame state) {
		double[] weights = state.randomActionWeights();
		List<? extends ActionInstance> actions = state.generateActions();
		// r falls in [0, sum), so the weights need not add up to 1.
		double r = random.nextDouble() * Arrays.stream(weights).sum();
		// Weights {0.25, 0.25, 0.5} with r 0.6 leave 0.35 after the first and 0.1 after the
		// second, the loop ends and the last action is returned; stopping one short lets the last
		// action absorb any rounding leftover.
		for (int i = 0; i < actions.size() - 1; ++i) {
			r -= weights[i];
			if (r < 0) {
				return actions.get(i);
			}
		}
		// Needs at least one action.
		return actions.get(actions.size() - 1);
	}
}
