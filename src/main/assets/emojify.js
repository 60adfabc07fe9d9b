// Emojipasta: each word found in the table below is followed by its emoji.
var EMOJI_TABLE = {
    "love": "\u2764\uFE0F", "heart": "\u2764\uFE0F", "happy": "\uD83D\uDE00", "smile": "\uD83D\uDE04",
    "laugh": "\uD83D\uDE02", "lol": "\uD83D\uDE02", "sad": "\uD83D\uDE22", "cry": "\uD83D\uDE2D",
    "angry": "\uD83D\uDE20", "rage": "\uD83D\uDE21", "fire": "\uD83D\uDD25", "hot": "\uD83D\uDD25",
    "cool": "\uD83D\uDE0E", "party": "\uD83C\uDF89", "money": "\uD83D\uDCB0", "cat": "\uD83D\uDC31",
    "dog": "\uD83D\uDC36", "food": "\uD83C\uDF54", "pizza": "\uD83C\uDF55", "coffee": "\u2615",
    "sun": "\u2600\uFE0F", "star": "\u2B50", "music": "\uD83C\uDFB5", "phone": "\uD83D\uDCF1",
    "ok": "\uD83D\uDC4C", "yes": "\uD83D\uDC4D", "no": "\uD83D\uDC4E", "hello": "\uD83D\uDC4B",
    "hi": "\uD83D\uDC4B", "bye": "\uD83D\uDC4B", "miss": "\uD83D\uDE14", "keyboard": "\u2328\uFE0F",
    "paste": "\uD83D\uDCCB", "time": "\u23F0", "home": "\uD83C\uDFE0", "car": "\uD83D\uDE97"
};

function generateEmojipasta(text) {
    return text.replace(/[A-Za-z']+/g, function (word) {
        var emoji = EMOJI_TABLE[word.toLowerCase()];
        return emoji ? word + " " + emoji : word;
    });
}
