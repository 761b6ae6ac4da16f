// The note editor's script: the functions the app calls on window.editor (JsBridge.evaluate), at
// work on the page's contenteditable body, and the events it sends back to the app through
// jsInterface.callAndroidFunction (onEditorLoaded, onChange, onSelectionChange, onSpiritEnd).
(function () {
  var annotationMode = false;
  var spiritRunning = false;
  var callbacks = {};

  function tell(name, args) {
    if (window.jsInterface) {
      window.jsInterface.callAndroidFunction(name, (args || []).map(String));
    }
  }

  function caretOffset() {
    var selection = window.getSelection();
    if (!selection || selection.rangeCount === 0) {
      return -1;
    }
    var range = selection.getRangeAt(0).cloneRange();
    range.selectNodeContents(document.body);
    range.setEnd(selection.getRangeAt(0).endContainer, selection.getRangeAt(0).endOffset);
    return range.toString().length;
  }

  window.editor = {
    init: function () {
      document.body.addEventListener("input", function () { tell("onChange"); });
      document.addEventListener("selectionchange", function () { tell("onSelectionChange"); });
      tell("onEditorLoaded");
    },
    getPublishableContent: function () {
      return document.body.innerHTML;
    },
    executeCallback: function (id, args) {
      var callback = callbacks[id];
      delete callbacks[id];
      if (callback) {
        callback.apply(null, args);
      }
    },
    injectContentAtCursor: function (html) {
      document.execCommand("insertHTML", false, html);
      tell("onChange");
    },
    replaceImageSrc: function (title, src) {
      var images = document.body.getElementsByTagName("img");
      for (var i = 0; i < images.length; i++) {
        if (images[i].title === title || images[i].alt === title) {
          images[i].src = src;
        }
      }
      tell("onChange");
    },
    setFontSize: function (size) {
      document.body.style.fontSize = size;
    },
    getScrollPosition: function () {
      return window.scrollY;
    },
    setScrollPosition: function (position) {
      window.scrollTo(0, position);
    },
    getCaretPosition: function () {
      return caretOffset();
    },
    setCaretPosition: function (position) {
      var walker = document.createTreeWalker(document.body, NodeFilter.SHOW_TEXT, null, false);
      var left = position;
      while (walker.nextNode()) {
        var text = walker.currentNode;
        if (left <= text.length) {
          var range = document.createRange();
          range.setStart(text, left);
          range.collapse(true);
          window.getSelection().removeAllRanges();
          window.getSelection().addRange(range);
          return;
        }
        left -= text.length;
      }
    },
    setAnnotationMode: function (enable) {
      annotationMode = enable;
      document.body.contentEditable = enable ? "false" : "true";
    },
    toggleCommand: function (command) {
      document.execCommand(command, false, null);
      tell("onSelectionChange");
    },
    isSpiritRunning: function () {
      return spiritRunning;
    },
    computeTargetAndRunSpirit: function () {
      spiritRunning = false;
      tell("onSpiritEnd");
    },
    triggerSpiritAbort: function () {
      spiritRunning = false;
      tell("onSpiritEnd");
    }
  };
})();
