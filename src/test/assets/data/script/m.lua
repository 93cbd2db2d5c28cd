return "script"
